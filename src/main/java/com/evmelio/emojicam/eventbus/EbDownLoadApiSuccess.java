/*
 * Carries no data; only its type tells this event apart from others.
 */
package com.evmelio.emojicam.eventbus;

public class EbDownLoadApiSuccess {
}
