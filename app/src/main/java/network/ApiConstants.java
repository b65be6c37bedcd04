package network;

public abstract class ApiConstants {

    /**
     * Read once when ServiceHolder loads. Retrofit requires the trailing slash.
     */
    public static String baseUrl = "https://www.app-host.example/";

    public ApiConstants() {
    }

}
