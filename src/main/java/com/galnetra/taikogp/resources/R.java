package com.galnetra.taikogp.resources;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int push_icon = 0x7f0600ad;
    }

    public static final class integer {
        private integer() {}
        public static final int google_play_services_version = 0x7f090009;
    }

    public static final class color {
        private color() {}
        public static final int push_color = 0x7f04002c;
    }

    public static final class xml {
        private xml() {}
        public static final int network_security_config = 0x7f120001;
    }
}
