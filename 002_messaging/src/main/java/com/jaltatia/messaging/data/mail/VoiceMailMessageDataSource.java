/*
 * Read-only DataSource that serves an in-memory byte buffer under a fixed content type, for
 * example behind a DataHandler set on a message.
 */
package com.jaltatia.messaging.data.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class VoiceMailMessageDataSource implements DataSource {
	
	private ByteArrayOutputStream byteArrayOs;
	
	private String contentType;
	

	/**
	 * Constructor
	 * @param bos
	 * @param type
	 */
	public VoiceMailMessageDataSource(ByteArrayOutputStream bos, String type) {
		// The buffer is kept by reference, so bytes written to it later still show up in reads.
		this.byteArrayOs = bos;
		this.contentType = type;
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
			// Each call copies the current bytes into a fresh stream, so every reader starts at
			// the beginning.
			return new ByteArrayInputStream(this.byteArrayOs.toByteArray());
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getName()
	 */
	public String getName() {
		return "voice mail message data source";
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		// Always fails, because this source supports only reading.
		throw new IOException("cannot do this");
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getContentType()
	 */
	public String getContentType() {
		return this.contentType;
	}

}
