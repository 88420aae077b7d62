package com.jaltatia.messaging.data.mail;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMultipart;

/**
 * Representation of the body of an mail. This body is composed of several body
 * parts. The body parts can be single instances or alternatives <br>
 * This class has analog functionality to <b>javax.mail.Multipart</b> of java
 * mail and uses internally this class.
 */
public class VoiceMailBody {

	/**
	 * Mirrors the parts of mp. The add and remove methods update both this list and mp.
	 */
	private List<VoiceMailBodyPart> bodyparts = new ArrayList<VoiceMailBodyPart>(5);
	private Multipart mp = null;

	/**
	 * Constructor API. Creates an empty instance.
	 */
	public VoiceMailBody() {
		// A new MimeMultipart starts with no parts and the "mixed" subtype.
		mp = new MimeMultipart();
	}

	/**
	 * Constructor API, using an existing java mail multipart.
	 * 
	 * @param mmp
	 *            an existing java mail mime multipart
	 */
	public VoiceMailBody(final MimeMultipart mmp) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter constructor");

		// The given multipart is wrapped, not copied. Each of its parts is wrapped at once, and
		// each wrapper reads its content eagerly, so a bad part fails here.
		mp = mmp;

		try {
			int count = mmp.getCount();
			for (int i = 0; i < count; i++) {
				this.bodyparts.add(new VoiceMailBodyPart(mmp.getBodyPart(i)));
			}
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Adds a {@link VoiceMailBodyPart} to the end of the {@link List}
	 * 
	 * @param part
	 *            the part to add
	 */
	public final void addBodyPart(final VoiceMailBodyPart part) {
		JaltatiaMessagingLogger.debug(this.getClass(),
				"enter addBodyPart: " + part.getContent());

		try {
			// The list is updated before the multipart. If the multipart throws, the list still
			// holds the part.
			this.bodyparts.add(part);
			this.mp.addBodyPart(part.getJmailBodyPart());
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}

	}

	/**
	 * Adds a {@link VoiceMailBodyPart} at the given position of the {@link List}
	 * 
	 * @param part
	 *            the part to add
	 * @param index
	 *            the index of the part in the body. Indices start from 0
	 */
	public final void addBodyPart(final VoiceMailBodyPart part, final int index) {
		JaltatiaMessagingLogger.debug(this.getClass(), "enter addBodyPart: "
				+ part.getContent() + ", " + index);

		try {
			// index must be 0..getCount(). An out-of-range index throws IndexOutOfBoundsException
			// from the list before mp is touched.
			this.bodyparts.add(index, part);
			this.mp.addBodyPart(part.getJmailBodyPart(), index);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Gets a part at a specific postion in the {@link List}
	 * 
	 * @param index
	 *            the index of the part in the body
	 * @return the part at this index
	 */
	public final VoiceMailBodyPart getBodyPart(final int index) {

		return this.bodyparts.get(index);
	}

	/**
	 * Removes a {@link VoiceMailBodyPart} from the {@link List}
	 * 
	 * @param part
	 *            the part to remove from the list
	 */
	public final void removeBodyPart(final VoiceMailBodyPart part) {
		try {
			this.bodyparts.remove(part);
			this.mp.removeBodyPart(part.getJmailBodyPart());
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * Removes a {@link VoiceMailBodyPart} at a specific postion in the
	 * {@link List}
	 * 
	 * @param index
	 *            at this position the part to be removed
	 */
	public final void removeBodyPart(final int index) {
		try {
			this.bodyparts.remove(index);
			this.mp.removeBodyPart(index);
		} catch (MessagingException me) {
			JaltatiaMessagingLogger.error(this.getClass(), me.getLocalizedMessage());
			throw new JaltatiaMessagingException(me, me.getLocalizedMessage());
		}
	}

	/**
	 * @return the number of body parts
	 */
	public final int getCount() {
		return this.bodyparts.size();
	}

	/**
	 * @return a list of all body parts
	 */
	public final List<VoiceMailBodyPart> getAllBodyParts() {
		// Returns the live list, so caller changes bypass mp.
		return this.bodyparts;
	}

	/**
	 * @return the matching existing java mail mime multipart
	 */
	public final Multipart getJmailMultipart() {
		return this.mp;
	}
}
