package net.zenlavex.freemovie.bean;

/**
 * A row of the file manager: a file, a folder or a storage root.
 */
public class DirFileBean {
    public String path;
    public String name;
    public long size;
    /*文件夹中的文件数*/
    public int childSize;
    public boolean isDir;
    public boolean isVideo;
    public long lastModifyTime;
}
