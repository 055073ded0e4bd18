/*
 * Stand-in for the Walle channel reader's obfuscated ChannelInfo (class "b"): a() = getChannel().
 */
package com.b.a.a;

public class b {

	private final String channel;

	b(String channel) {
		this.channel = channel;
	}

	public String a() {
		return channel;
	}
}
