package unnamed;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;

/**
 * Describes a raw byte array data field in a binary document, of either variable or fixed length.
 */
public class ByteArrayData extends BaseFormField implements VariableLengthField, SearchableField {

	private byte[] data;

@Override
public final void finishSetup() throws ClassNotFoundException,
                                                                         IllegalAccessException, InstantiationException,
                                                                         NoSuchMethodException, InvocationTargetException,
                                                                         FormatException {
		// Fixed-length fields get their array here. Dynamic-length fields are sized on read or
		// set.
		if(!((RawDataType)definition).isDynamicLength()) data =new byte[((RawDataType)definition).lengthValue];
		super.finishSetup();
		}

@Override
public final void bindFieldListeners() {
                // Variable-length fields listen to their linked length field.
                if(((RawDataType)definition).isVariableLength()) new LengthFieldUpdater(this);
		super.bindFieldListeners();
		}

	private byte[] parseHex(String s) {
		if(s ==null) s ="";
		boolean odd =false;
		// A 0x prefix right-aligns the value. An odd "0xabc" becomes "0abc" and is then padded
		// with leading "00" pairs up to getMinSize() bytes. Without the prefix, an odd "abc" becomes
		// "abc0".
		if(s.startsWith("0x")) { s =s.substring(2); odd =true; }
		if(s.length() %2 !=0) s =odd? "0"+s: s+"0";
		// A 0x-prefixed value is padded with leading zero bytes up to getMinSize() bytes
		if(odd) for(int i =s.length()/2, to =getMinSize(); i<to; i++) s ="00"+s;
		return Bits.hexToBytes(s);
		}
	
	private void setBytes(byte[] newBytes, FieldAudience audience) {
		if(((RawDataType)definition).isDynamicLength()) {
			// Dynamic-length data is replaced, truncated to getLength().
			data =new byte[Math.min(newBytes.length,getLength())];
			System.arraycopy(newBytes,0,data,0,data.length);
			}
		else {
			// Fixed-length data copies at most lengthValue bytes. Shorter input leaves the
			// trailing bytes unchanged.
			int to =((RawDataType)definition).lengthValue>newBytes.length? newBytes.length: ((RawDataType)definition).lengthValue;
			System.arraycopy(newBytes,0,data,0,to);
			}
                 propagate(audience);
		}
	
/**
 * Returns the maximum length of the byte array data field: the value of the linked length field
 * for variable-length fields, capped by the definition's maximum length.  Overrides BaseFormField.getLength().
 */
	@Override
	public final int getLength() {
		int l =Integer.MAX_VALUE;
		if(((RawDataType)definition).isVariableLength()) {
			DataNode c =findLengthField();
			if(c instanceof NumberElement) {
				long n;
				if(c instanceof BigIntegerField) {
					// BigInteger lengths at or above Long.MAX_VALUE are clamped to Long.MAX_VALUE.
					final BigInteger maxLong =UnsignedLongType.toBigInteger(Long.MAX_VALUE), bl =(BigInteger)((BigIntegerField)c).getUpperBound();
					n =bl.compareTo(maxLong) >=0? Long.MAX_VALUE: bl.longValue();
					}
				else n =((NumberElement)c).getUpperBound().longValue();
				// Negative lengths give 0. Lengths of 0x7FFFFFFF and above give Integer.MAX_VALUE.
				if(n<0) l =0;
				else if(n>=Integer.MAX_VALUE) l =Integer.MAX_VALUE;
				else l =(int)n;
				}
			}
		return Math.min(l,((RawDataType)definition).getMaxLength());
		}
	
/**
 * Sets the value by parsing the input string as a literal hex byte array.
 *
 * <p>Input starting with <b>0x</b> is right-aligned and padded with leading zero bytes.</p>
 */
	@Override
	public final void setValue(String input, FieldAudience audience) { audience.addToAudience(this); setBytes(parseHex(input), audience); }

	@Override
	public final boolean validate(String inputString) { return true; }

	@Override
	public final String normalizeValue(String hexData) {
		byte[] buffer =parseHex(hexData);
		if(!((RawDataType)definition).isDynamicLength()) {
			// Fixed-length values are zero-padded or truncated to exactly lengthValue bytes.
			int length =((RawDataType)definition).lengthValue>buffer.length? buffer.length: ((RawDataType)definition).lengthValue;
			byte[] temp =new byte[((RawDataType)definition).lengthValue];
			System.arraycopy(buffer,0,temp,0,length);
			buffer =temp;
			}
		return Bits.toHex(buffer);
		}

@Override
public final DataNode findLengthField() { return getParent().findByPath(((RawDataType)definition).lengthField,this); }

/** Just returns the number of bytes currently held by the byte array data field. */
@Override
public final int getCurrentLength() { return data.length; }

	/**
	 * Reads the field's bytes from the given raw data input stream into the array field "data."
	 * Variable-length fields take their size from the linked length field; fields with a length
	 * of -2 read to the end of the stream.  Both are truncated to 128,000,000 bytes with a warning.
	 */
	@Override
	public final int read(DataInputStream in) throws IOException {
		if(((RawDataType)definition).isVariableLength()) {
			DataNode lengthData =findLengthField();
			if(lengthData !=null) {
				// The length comes from the linked field's text; text that is not a number throws
				// NumberFormatException.
				long length =Long.parseLong(lengthData.toString());
				if(length<0) throw new FormatException("The length of the data field may not be negative (requested length was "+length+").");
				if(length>128000000L) {
					WarningDialog root;
					if((root =getMessageSink()) !=null) root.showWarning(
						"Warning: The contents of the data field were truncated to the maximum\n"+
						"size of 128,000,000 bytes. Saving may result in data loss.");
					length =128000000L;
					}
				// The array is sized here; Bits.readFully below is then called to fill it.
				data =new byte[(int)length];
				}
			}
		else if(((RawDataType)definition).lengthValue ==-2) {
			ByteArrayOutputStream out =new ByteArrayOutputStream();
			byte[] intermediate =new byte[1<<12];
			// Reads in 4096-byte chunks until end of stream.
			for(int numRead =0, totalRead =0; (numRead =in.read(intermediate,0,intermediate.length)) !=-1; ) {
				if(totalRead +numRead>128000000) {
					WarningDialog root;
					if((root =getMessageSink()) !=null) root.showWarning(
						"Warning: The contents of the data field were truncated to the maximum\n"+
						"size of 128,000,000 bytes. Saving may result in data loss.");
					// Writes only enough to reach the cap. For example, with 127,999,000 bytes
					// already read and a 4096-byte chunk, 1000 bytes are written.
					if(128000000-totalRead>0) out.write(intermediate,0,128000000-totalRead);
					break;
					}
				out.write(intermediate,0,numRead);
				totalRead +=numRead;
				}
			data =out.toByteArray();
			propagate(new FieldAudience(this));
			return data.length;
			}
		Bits.readFully(in,data);
		propagate(new FieldAudience(this));
		return data.length;
		} // end read(DataInputStream)

@Override
public final int getByteCount() { return data.length; }

@Override
public final int write(DataOutputStream out) throws IOException { out.write(data); return data.length; }

	/** Allocates the data array first if it has not been set yet. */
	@Override
	public String toString() {
		if(data ==null) {
			if(((RawDataType)definition).isVariableLength()) {
				DataNode c =findLengthField();
				if(c !=null) data =new byte[Integer.parseInt(c.toString())];
				}
			else data =new byte[0];
			}
		return Bits.toHex(data);
		}

@Override
public final boolean isVariableLength() { return((RawDataType)definition).isVariableLength(); }

@Override
public final EditorPanel createEditor(DocumentFrame main) { return new ByteEditorPanel(main,this); }

@Override
public final DataNode copy() {
		ByteArrayData n =(ByteArrayData)super.copy();
		// The clone keeps the copy from sharing this field's array.
		if(n.data !=null) n.data =n.data.clone();
		return n;
		}

public final byte getByteAt(int offset) { return data[offset]; }
	
public final byte[] getBytesCopy() { return data.clone(); }
	
/** Replaces the byte at the given position (offset) with the given byte. */
	public final void setByteAt(int offset, byte value, FieldAudience audience) {
		audience.addToAudience(this);
		// Listeners are notified only when the byte actually changes.
		if(value !=data[offset]) {
			data[offset] =value;
			propagate(audience);
			}
		}
	
	public final void insertBytes(int offset, byte[] newBytes, FieldAudience audience) {
		audience.addToAudience(this);
		// The audience is still joined when there is nothing to insert.
		if(newBytes.length ==0) return;
		byte[] bytes =new byte[data.length+newBytes.length];
		if(offset !=0) System.arraycopy(data,0,bytes,0,offset);
		System.arraycopy(newBytes,0,bytes,offset,newBytes.length);
		if(offset !=data.length) System.arraycopy(data,offset,bytes,offset+newBytes.length,data.length-offset);
                // A result longer than getLength() loses its trailing bytes.
                if(bytes.length>getLength()) {
                        data =new byte[getLength()];
                        System.arraycopy(bytes,0,data,0,data.length);
                        }
                else data =bytes;
		propagate(audience);
		}
	
	public final void removeBytes(int startingAt, int length, FieldAudience audience) {
		audience.addToAudience(this);
		if(length ==0) return;
		// Requires startingAt + length <= data.length.
		byte[] bytes =new byte[data.length-length];
		int i =data.length-startingAt-length;
		if(startingAt !=0) System.arraycopy(data,0,bytes,0,startingAt);
		if(i !=0) System.arraycopy(data,startingAt+length,bytes,startingAt,i);
		// Pad the new array to at least getMinSize() bytes if necessary
		if(bytes.length<getMinSize()) {
			data =new byte[getMinSize()];
			System.arraycopy(bytes,0,data,0,bytes.length);
			}
		else data =bytes;
		propagate(audience);
		}

private String toPrintableString() {
		char[] replacement =new char[data.length];
		for(int i =0; i<data.length; i++) {
			// Printable ASCII 0x20–0x7E is kept; all other bytes show as '.'.
			if(data[i]>0x1F && data[i]<0x7F) replacement[i] =(char)data[i];
			else replacement[i] =0x2E;
			}
		return new String(replacement);
		}

@Override
public final int getDefaultLength() { return 2; }
	
@Override
public final boolean accepts(TextSearcher searcher) {
		CharSequence s =asHexCharSequence();
		Point p =searcher.findNext(s,-1);
		while(p !=null && p.x%2 !=0) p =searcher.findNext(s,p.x);
		if(p ==null && !searcher.matches(asTextCharSequence())) return false;
		return true;
		}
	
@Override
public final int indexOf(int type, TextSearcher searcher, int start) {
		Point p =null;
		if(type ==0) { // hex search
			CharSequence s =asHexCharSequence();
			p =searcher.findNext(s,start);
			while(p !=null && p.x%2 !=0) p =searcher.findNext(s,p.x);
			}
		else if(type ==1) p =searcher.findNext(asTextCharSequence(),start); // text search
		return p ==null? -1: p.x;
		}
	
@Override
public final boolean trySetValue(int type, TextSearcher searcher, int start, String replacementString) {
		if(type ==0) { // hex search
			Point p =searcher.matchAt(asHexCharSequence(),start);
			if(p !=null && p.x%2==0) {
				String hexCode =replacementString;
				if(hexCode.length()%2 !=0) hexCode+="0";
				// An odd end index is rounded up to a whole byte.
				if(p.y%2 !=0) p.y++;
				byte[] tempBytes =Bits.hexToBytes(hexCode);
				setBytes(Bits.replaceRange(data,p.x/2,p.y/2,tempBytes),new FieldAudience(this));
				return true;
				}
			}
		else if(type ==1) { // text search
			Point p =searcher.matchAt(toPrintableString(),start);
			if(p !=null) {
				String hexCode =Bits.toHex(replacementString.getBytes());
				String oldHexCode =toString();
				// Text offsets are doubled into hex offsets, since one byte is two hex digits.
				String newHexCode =Bits.replaceRange(oldHexCode,p.x*2,p.y*2,hexCode);
				if(validate(newHexCode)) { setValue(newHexCode,new FieldAudience(this)); return true; }
				}
			}
		return false;
		} //end trySetValue(int, TextSearcher, int, String)
	
public final CharSequence asHexCharSequence() { return new HexCharSequence(this); }
	
public final CharSequence asTextCharSequence() { return new PrintableByteView(this); }

	} // end class ByteArrayData
