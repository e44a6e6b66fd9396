// Stand-in for the Fast Android Networking library: request priority (the stand-in ignores it).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
