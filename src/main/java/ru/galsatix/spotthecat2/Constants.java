/*
 * String keys for the sound and rate-flag preferences and the preferences file name.
 */
package ru.galsatix.spotthecat2;

public class Constants
{
	static final String sound_on_key       = "sound on";
	static final String preferences_file_key   = "preferences";
	static final String rate_flag_key = "rate flag";
}
