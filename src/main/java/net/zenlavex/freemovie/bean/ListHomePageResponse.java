package net.zenlavex.freemovie.bean;

import java.util.List;

/**
 * The home page as the server gives it, with the version code it belongs to.
 */
public class ListHomePageResponse {
    public int versionCode;
    public List<HomePageModeBean> list;
}
