package net.zenlavex.freemovie.service;

import net.zenlavex.freemovie.bean.ListHomePageResponse;

import retrofit2.http.GET;
import rx.Observable;

/** The home-page server's endpoints. */
public interface ApiService {

    /** The current home-page version code, a bare JSON integer. */
    @GET("homepage/version")
    Observable<Integer> getHomePageVersionCode();

    @GET("homepage")
    Observable<ListHomePageResponse> getHomePageData();
}
