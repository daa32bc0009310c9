package com.belsatra.filemanager.model;

/**
 * One row of a selectable file list: name, path, and whether its checkbox is shown and ticked.
 */
public class MediaItem {

    private String name;
    private String path;
    private boolean visible;
    private boolean checked;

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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
