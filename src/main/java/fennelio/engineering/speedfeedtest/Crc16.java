/*
 * Computes a 16-bit CRC over the low bytes of an IntList, using a table built once at class load,
 * starting from 0xFFFF with no final XOR.
 */
package fennelio.engineering.speedfeedtest;

public final class Crc16
{
	// CRC-16 lookup table for polynomial 0x1021
	private static int[] crcTable = new int[256];

	static
	{
		for(int i = 0; i < 256; i++)
		{
			// For i = 1 the single bit reaches 0x8000 on the eighth step, so entry 1 becomes
			// 0x1021.
			int k = i;
			k <<= 8;
			int l = 0;
			int i1 = 0;
			do
			{
				if(i1 < 8)
				{
					int j1 = (l ^ k) & 0x8000;
					if(j1 != 0)
						l = (l << 1) ^ 0x1021;
					else
						l <<= 1;
					k <<= 1;
					i1++;
					l &= 0xffff;
				} else
				{
					crcTable[i] = l;
					break;
				}
			} while(true);
		}

	}

	public static int crc16(IntList intlist)
	{
		int i = 65535;
		for(int j = 0; j < intlist.size(); j++)
		{
			int k = intlist.get(j);
			i = i << 8 ^ crcTable[255 & i >> 8] ^ k & 0xff;
			i &= 0xffff;
		}

		return i;
	}
}
