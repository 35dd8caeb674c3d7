// Stand-in for the Hyphenate (Easemob) IM SDK: a chat message. Chat is the host's service here, so none arrive.
package com.hyphenate.chat;

public class EMMessage {
}
