package com.obleto.bisslib;

public final class R {

    private R() {}

}
