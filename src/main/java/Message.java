/**
 * One stored message, read from its record in love_inbox or love_draft:
 * status|number|time|soundIndex|imageIndex|smileyCount|smiley codes, two digits each|text|
 */
public final class Message
{

	/** 0 is unread. */
	public int status;
	public String number;
	public int soundIndex;
	public int imageIndex;
	public int smileyCount;
	public int[] smileyCodes;
	public String text;
	/** The whole record, written back when the message changes or the store is rewritten. */
	public String record;

	public Message(String record)
	{
		this.record = record;
		String[] fields = new String[8];
		int start = 0;
		for (int i = 0; i < 8; i++)
		{
			int end = record.indexOf('|', start);
			if (end < 0)
			{
				end = record.length();
			}
			fields[i] = record.substring(start, end);
			start = Math.min(end + 1, record.length());
		}
		status = Integer.parseInt(fields[0]);
		number = fields[1];
		soundIndex = Integer.parseInt(fields[3]);
		imageIndex = Integer.parseInt(fields[4]);
		smileyCount = Integer.parseInt(fields[5]);
		smileyCodes = new int[smileyCount];
		for (int i = 0; i < smileyCount; i++)
		{
			smileyCodes[i] = Integer.parseInt(fields[6].substring(2 * i, 2 * i + 2));
		}
		text = fields[7];
	}

	public void markRead()
	{
		status = 1;
		record = "1" + record.substring(record.indexOf('|'));
	}
}
