/*
 * Converts long and int values to and from big-endian byte arrays, joins byte arrays, and converts
 * bytes to and from lowercase hex text.
 */
package cn.com.do1.common.util;

public class ByteUtil {

	/**
	 * 把long型数字转成网络字节序（大端）
	 * 
	 */
	public static byte[] toByte(long n) {
		byte[] buf = new byte[8];
		// Each shift and cast keeps the low eight bits, so buf[0] gets the top byte; e.g.
		// 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
		buf[0] = (byte)(n >> 56);
		buf[1] = (byte)(n >> 48);
		buf[2] = (byte)(n >> 40);
		buf[3] = (byte)(n >> 32);
		buf[4] = (byte)(n >> 24);
		buf[5] = (byte)(n >> 16);
		buf[6] = (byte)(n >> 8);
		buf[7] = (byte)n;
		return buf;
	}

	/**
	 * 把网络字节序（大端）转成long型数字
	 * 
	 */
	public static long toLong(byte[] b) {
		return toLong(b, 0);
	}

	/**
	 * 把网络字节序（大端）转成long型数字
	 * 
	 */
	public static long toLong(byte[] b, int offset) {
		// Each byte is masked with 0xff before shifting, so a negative byte adds 0 to 255 rather
		// than sign-extended ones; eight bytes from offset must exist.
		return ((((long)b[offset+7] & 0xff)) +
				(((long)b[offset+6] & 0xff) << 8) +
				(((long)b[offset+5] & 0xff) << 16) +
				(((long)b[offset+4] & 0xff) << 24) +
				(((long)b[offset+3] & 0xff) << 32) +
				(((long)b[offset+2] & 0xff) << 40) +
				(((long)b[offset+1] & 0xff) << 48) +
				(((long)b[offset+0] & 0xff) << 56));
	}
	
	/**
	 * 把int型数字转成网络字节序（大端）
	 * 
	 */
	public static byte[] toByte(int n) {
		byte[] buf = new byte[4];
		buf[0] = (byte)(n >> 24);
		buf[1] = (byte)(n >> 16);
		buf[2] = (byte)(n >> 8);
		buf[3] = (byte)n;
		return buf;
	}
	
	/**
     * 把网络字节序（大端）转成int型数字
     * 
     */
    public static int toInt(byte[] b, int offset) {
        return (((int)b[offset+3] & 0xff)) +
               (((int)b[offset+2] & 0xff) << 8) +
               (((int)b[offset+1] & 0xff) << 16) +
               (((int)b[offset+0] & 0xff) << 24);
    }

    /**
     * 把网络字节序（大端）转成int型数字
     * 
     */
    public static int toInt(byte[] b) {
    	// A one-byte array returns that byte sign-extended, e.g. 0xFF gives -1; other arrays need
    	// at least four bytes.
    	if (b.length==1) {
    		return b[0];
    	}
        return toInt(b, 0);
    }
	
    /**
     * 用来合并byte数组
     */
	public static byte[] byteContact(byte[]...bs){
		int total = 0;
		// Null arrays are skipped in both passes, so they add nothing to the result.
		for(byte[] b: bs){
			if(null!=b)
				total+=b.length;
		}
		byte[] buf = new byte[total];
		int positon = 0;
		for(byte[] b: bs){
			if(b!=null){
				System.arraycopy(b, 0, buf, positon, b.length);
				positon += b.length;
			}
			
		}
		return buf;
	}	
	/**
	 * byte数组转为16进制字符串
	 * @param data
	 * @return
	 */
	public static String byteToHex(byte[] data) {
	    StringBuilder sb = new StringBuilder(data.length * 2);
	    for (int i = 0; i < data.length; i++) {
	        // Each byte yields two hex digits, high nibble first, e.g. 0xA5 gives "a5", so the
	        // output is twice the input length.
	        sb.append(Integer.toHexString((0xf0 & data[i]) >>> 4));
	        sb.append(Integer.toHexString(0x0f & data[i]));
	    }
	    return new String(sb);
	}
	/**
	 * 16进制字符串转为byte数组
	 * @param hexData
	 * @return
	 */
	public static byte[] hexToByte(String hexData){
	    // An odd trailing character is dropped; each pair is parsed base 16, e.g. "ff" gives 255,
	    // stored as (byte)-1.
	    byte[] data = new byte[hexData.length()/2];
	    for(int i = 0; i < data.length; i++){
	        data[i]  =  (byte) Integer.parseInt(hexData.substring(2*i,2*i+2),16);
	    }
	    return data;
	}
}
