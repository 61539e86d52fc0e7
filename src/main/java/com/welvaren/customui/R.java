package com.welvaren.customui;

public final class R {

    public static final class xml {
        public static final int network_security_config = 2131492871;
    }
}
