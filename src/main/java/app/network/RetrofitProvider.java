/*
 * Lazily builds Retrofit clients and caches the first two in static fields, so later calls share
 * one instance of each. The default and Gson clients both target SERVICE_A and differ only in the
 * Gson converter, while the puzzle client targets SERVICE_B.
 */
package app.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    // Each base URL can be pointed elsewhere (e.g. at the stand-in score server) by a system property.
    private static final String SERVICE_A = System.getProperty("numberpuzzle.service_a", "https://service-a.example/android/");
    private static final String SERVICE_B = System.getProperty("numberpuzzle.service_b", "https://service-b.example/android/number_puzzle/");

    private static Retrofit gsonClient;
    private static Retrofit defaultClient;
    private static Retrofit puzzleClient;

    /**
     * With no converter factory, services from this client can only use Retrofit's built-in body
     * types such as ResponseBody.
     */
    public static Retrofit getDefaultClient() {

        if (defaultClient == null) {
            defaultClient = new Retrofit.Builder()
                    .baseUrl(SERVICE_A)
                    .build();
        }

        return defaultClient;
    }

    public static Retrofit getGsonClient() {

        if (gsonClient == null) {
            gsonClient = new Retrofit.Builder()
                    .baseUrl(SERVICE_A)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return gsonClient;
    }

    public static Retrofit getPuzzleClient() {

        // Unlike the other getters, there is no null check here, so every call builds a fresh
        // client and overwrites the cached field.
        puzzleClient = new Retrofit.Builder()
                .baseUrl(SERVICE_B)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return puzzleClient;
    }
}
