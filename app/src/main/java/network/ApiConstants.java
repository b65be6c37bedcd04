package network;

public abstract class ApiConstants {

    /**
     * Read once when ServiceHolder loads. Retrofit requires the trailing slash. The system property
     * sneaker.baseUrl overrides it on this machine (e.g. the local backend stand-in in stubs/).
     */
    public static String baseUrl = System.getProperty("sneaker.baseUrl", "https://www.app-host.example/");

    public ApiConstants() {
    }

}
