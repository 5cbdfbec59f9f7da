package com.bravetia.syas.core.ACM;

/**
 * Which way an SMS exchange goes: send then receive, send only, or receive only.
 */
public enum Direction {
	BOTH,
	SENDING,
	RECEIVING
}
