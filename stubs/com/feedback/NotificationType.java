/*
 * Stand-in for the feedback SDK's NotificationType, part of the small feedback replacement in
 * stubs/.
 */
package com.feedback;

public enum NotificationType {
	NotificationBar
}
