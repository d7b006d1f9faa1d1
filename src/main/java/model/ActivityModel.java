package model;

import state.CountHandler;

/**
 * Retained state of a navigation host that also handles push notifications.
 */
public class ActivityModel extends CountHandler {
}
