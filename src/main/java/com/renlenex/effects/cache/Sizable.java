package com.renlenex.effects.cache;

public interface Sizable {
    int getSizeInBytes();
}
