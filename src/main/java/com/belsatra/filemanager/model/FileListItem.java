package com.belsatra.filemanager.model;

/**
 * A row of FileListAdapter: the same name, path and checkbox flags as MediaItem.
 */
public class FileListItem extends MediaItem {
}
