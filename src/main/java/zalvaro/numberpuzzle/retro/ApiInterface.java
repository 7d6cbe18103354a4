package zalvaro.numberpuzzle.retro;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls of the two servers: service a (RetrofitProvider's default and Gson clients) lists our apps
 * and the version; service b (the puzzle client) keeps the scores. Every reply is the raw body.
 */
public interface ApiInterface {

    @GET("our_apps")
    Call<ResponseBody> getData(@Query("key") String key);

    @GET("version_code")
    Call<ResponseBody> getVersionCode();

    /**
     * boardSize is sent as text such as "3x3".
     */
    @GET("get_score")
    Call<ResponseBody> getScore(@Query("board_size") String boardSize);

    /**
     * Sent as a form-encoded body rather than query parameters. time is the only int field.
     */
    @FormUrlEncoded
    @POST("set_score")
    Call<ResponseBody> setScore(@Field("username") String username, @Field("move") String move,
                                @Field("time") int time, @Field("board_size") String boardSize);
}
