package com.jaltatia.messaging.data.mail;

import java.util.Hashtable;

import javax.mail.Flags;

/**
 * A wrapper for java mail flags. Adds possibility to handle additional case
 * sensitive flags
 * 
 */
public class VoiceMailFlagsImpl implements VoiceMailFlags {

	/**
	 * Keys are case-sensitive, unlike VoiceMailFlag.equal, so "seen" and "Seen" become two
	 * entries.
	 */
	private java.util.Hashtable<String, VoiceMailFlag> nameFlagPairs = new Hashtable<String, VoiceMailFlag>(
			10);
	private Flags jmailFlags;

	/**
	 * Constructor API using name of a supported flag
	 * 
	 * @param flagName
	 *            the name of supported flag
	 */
	public VoiceMailFlagsImpl(final String flagName) {
		// Flags(String) creates a user flag with this name.
		this.jmailFlags = new Flags(flagName);
		this.copyJFlags();
	}

	/**
	 * Constructor API using predefined system or user flags
	 * 
	 * @param jflags
	 *            any java mail flag
	 */
	public VoiceMailFlagsImpl(final Flags jflags) {
		this.jmailFlags = jflags;
		this.copyJFlags();
	}

	/**
	 * Add flag by name
	 * 
	 * @param flagName
	 *            the name of flag to be added
	 */
	public final void addFlag(final String flagName) {
		// The string constants such as VoiceMailFlag.SEEN are stored in Flags as user flags, not
		// as system flags.
		this.jmailFlags.add(flagName);
		this.nameFlagPairs.put(flagName, new VoiceMailFlag(flagName));
	}

	/**
	 * Add flag using {@link VoiceMailFlag}
	 * 
	 * @param flag
	 *            the flag to be added
	 */
	public final void addFlag(final VoiceMailFlag flag) {
		this.jmailFlags.add(flag.getName());
		this.nameFlagPairs.put(flag.getName(), flag);
	}

	/**
	 * Checks if a flag is member of this {@link VoiceMailFlags} instance
	 * 
	 * @param fname
	 *            the name of the flag to be checked
	 * @return true is yes and false if not
	 * 
	 */
	public final boolean contains(final String fname) {
		// Answered from jmailFlags only, not from nameFlagPairs.
		return this.jmailFlags.contains(fname);
	}

	/**
	 * Checks if all of the flags are members of this {@link VoiceMailFlags}
	 * instance
	 * 
	 * @param flags
	 *            flags to be checked
	 * @return true in case every flag is member
	 */
	public final boolean contains(final VoiceMailFlags flags) {
		VoiceMailFlag[] mFlags = flags.getFlags();

		// An argument with no flags gives true.
		for (VoiceMailFlag f : mFlags) {
			if (!this.contains(f.getName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if two instances of {@link VoiceMailFlags} are equal
	 * 
	 * @param flags
	 *            the instance to be compared
	 */
	public final boolean isEqual(final VoiceMailFlags flags) {

		// Returns false for every argument, including this instance.
		return false;
	}

	/**
	 * Gets all flags as an array
	 * 
	 * @return the array of all flags
	 */
	public final VoiceMailFlag[] getFlags() {
		// Array order follows Hashtable iteration, not insertion order.
		VoiceMailFlag[] flags = new VoiceMailFlag[this.nameFlagPairs.size()];
		return this.nameFlagPairs.values().toArray(flags);

	}

	/**
	 * Removes a flag by given name
	 * 
	 * @param flagName
	 *            the name of the flag to be deleted
	 */
	public final void removeFlag(final String flagName) {
		this.nameFlagPairs.remove(flagName);
		this.jmailFlags.remove(flagName);
	}

	/**
	 * Removes a flag by {@link VoiceMailFlag}
	 * 
	 * @param flag
	 *            the flag to be deleted
	 */
	public final void removeFlag(final VoiceMailFlag flag) {
		String fname = flag.getName();
		this.removeFlag(fname);
	}

	/**
	 * Copies flags from java mail to local VoiceMailFlag
	 */
	private void copyJFlags() {
		// Null only when the Flags constructor was given null.
		if (this.jmailFlags != null) {
			Flags.Flag[] sflags = this.jmailFlags.getSystemFlags();
			String[] uflags = this.jmailFlags.getUserFlags();

			// Only these six system flags are mapped; USER is skipped. addFlag also writes into
			// jmailFlags, which may be the caller's own Flags object.
			for (Flags.Flag sf : sflags) {
				if (sf == Flags.Flag.ANSWERED) {
					this.addFlag(VoiceMailFlag.ANSWERED);
				} else if (sf == Flags.Flag.DELETED) {
					this.addFlag(VoiceMailFlag.DELETED);
				} else if (sf == Flags.Flag.DRAFT) {
					this.addFlag(VoiceMailFlag.DRAFT);
				} else if (sf == Flags.Flag.FLAGGED) {
					this.addFlag(VoiceMailFlag.FLAGGED);
				} else if (sf == Flags.Flag.RECENT) {
					this.addFlag(VoiceMailFlag.RECENT);
				} else if (sf == Flags.Flag.SEEN) {
					this.addFlag(VoiceMailFlag.SEEN);
				}
			}

			for (String uf : uflags) {
				this.addFlag(uf);
			}
		}
	}

}
