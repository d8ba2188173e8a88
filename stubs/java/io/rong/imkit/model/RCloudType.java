package io.rong.imkit.model;

/** Stand-in for the IM SDK's base of list items (the SDK can't be had). */
public interface RCloudType {
}
