// Stand-in for com.estimote.coresdk.cloud.model.Category (Estimote core SDK 1.x, not on Maven Central):
// what a nearable is attached to.
package com.estimote.coresdk.cloud.model;

public enum Category {
    ALL, DOG, CAR, FRIDGE, BAG, BIKE, CHAIR, BED, DOOR, SHOE, GENERIC, UNKNOWN
}
