// Stand-in for Fast Android Networking's Priority (see AndroidNetworking in this folder).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
