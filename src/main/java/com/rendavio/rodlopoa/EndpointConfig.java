package com.rendavio.rodlopoa;

public final class EndpointConfig {
    public static final String[] keysA = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
    public static final String[] keysB = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
    public static final String[] keysC = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
    public String description;
    public String label;
    public String[] keys;
    public String name;
    public String summary;
    public String tag;

    public EndpointConfig() {
        this.setDefaults();
    }

    public static EndpointConfig create(int id) {
        EndpointConfig config = new EndpointConfig();
        switch (id) {
            case 1: {
                config.name = StringDecoder.decode("");
                config.description = StringDecoder.decode("");
                config.label = StringDecoder.decode("");
                config.summary = StringDecoder.decode("");
                config.keys = keysB;
                config.tag = StringDecoder.decode("");
                return config;
            }
            case 2: {
                config.name = StringDecoder.decode("");
                config.description = StringDecoder.decode("");
                config.label = StringDecoder.decode("");
                config.summary = StringDecoder.decode("");
                config.keys = keysC;
                config.tag = StringDecoder.decode("");
                return config;
            }
        }
        config.setDefaults();
        return config;
    }

    private void setDefaults() {
        this.name = StringDecoder.decode("");
        this.description = StringDecoder.decode("");
        this.label = StringDecoder.decode("");
        this.summary = StringDecoder.decode("");
        this.keys = keysA;
        this.tag = StringDecoder.decode("");
    }
}
