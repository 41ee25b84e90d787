package app.device;

/** Whether the host runs with a profile (set at init from AppConfig.getProfileValue). */
public class Checks {
    public static volatile boolean active;

    public static void setActive(boolean value) {
        active = value;
    }
}
