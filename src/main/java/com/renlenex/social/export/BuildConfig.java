package com.renlenex.social.export;

public final class BuildConfig {
}
