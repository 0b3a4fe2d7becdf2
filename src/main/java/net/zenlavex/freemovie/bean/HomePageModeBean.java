package net.zenlavex.freemovie.bean;

/**
 * One item of the home page: a title and its image.
 */
public class HomePageModeBean {
    public String title;
    public String imageUrl;
}
