package zalvaro.numberpuzzle.model;

import java.util.ArrayList;

/**
 * The our-apps reply read by Gson. responseCode: 0 no internet, 1 a list, 2 invalid.
 * Field names are the JSON keys.
 */
public class OurAppsResponse {

    /**
     * Gson leaves a field at its default when its key is absent: a missing responseCode reads as
     * 0, the same as no internet.
     */
    private int responseCode;

    /**
     * Null when the reply has no such key.
     */
    private ArrayList<OurApps> arrlstOurApps;

    public int getResponseCode() {
        return responseCode;
    }

    public ArrayList<OurApps> getArrlstOurApps() {
        return arrlstOurApps;
    }

    /**
     * One listed app: its title, icon URL and store URL.
     */
    public static class OurApps {

        private String title;

        private String img_url;

        private String redirect_url;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
