/*
 * Holds one listed file as four display strings, with no checks. AudioFragment puts text such as
 * "2 MB" or "unknown" in size and Date.toString output in date; either may be null.
 */
package com.belsatra.filemanager.model;

/**
 * One file of a list: its name, path, size text and date text.
 */
public class FileItem {

    private String name;
    private String path;
    private String size;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
