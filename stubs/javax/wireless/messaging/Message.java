/*
 * Stand-in for JSR 120 (Wireless Messaging), which no registry serves: only the members this app
 * and the SMS network stand-in (org.microemu.cldc.sms.Connection) call.
 */
package javax.wireless.messaging;

public interface Message
{
	String getAddress();

	void setAddress(String address);
}
