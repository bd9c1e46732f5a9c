package com.weldano.tid.domain;

public final class R {
}
