/*
 * Holds a packed decimal value as a byte array sized from the PackedDecimalType length, read and
 * written as raw bytes and converted to and from decimal text. finishSetup must run before read,
 * write or setValue, because it allocates the array they use; until then toString returns the
 * type's initial value. setValue fills the integer digits first, then the fraction digits, then
 * sets the sign nibble. toString walks the nibbles left to right, dropping leading zeros and
 * inserting the point where decimalCount places it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

// Packed decimal: two digits per byte, the last nibble holds the sign (13 = negative).
public class PackedDecimalField extends BaseFormField {

    private byte[] digits;

    @Override
    public final void finishSetup() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FormatException {
        // The length counts bytes; with length 3 this holds six nibbles, five digits plus the
        // sign.
        this.digits = new byte[((PackedDecimalType)this.definition).length];
        super.finishSetup();
    }

    @Override
    public final boolean validate(String text) {
        return false;
    }

    @Override
    public final int getByteCount() {
        return ((PackedDecimalType)this.definition).length;
    }

    @Override
    public final int read(DataInputStream in) throws IOException {
        Bits.readFully(in, this.digits);
        return this.digits.length;
    }

    @Override
    public final void setValue(String text, FieldAudience audience) {
        if(text == null) {
            return;
        }

        int decimals = ((PackedDecimalType)this.definition).decimalCount;
        // Only a leading '-' marks the value as negative. For example, "-12.5" with length 3 and 2
        // decimals becomes the bytes 01 25 0D.
        boolean negative = text.length() > 0 && text.charAt(0) == '-';

        String fraction;
        int dotIndex;
        if((dotIndex = text.indexOf('.')) == -1) {
            dotIndex = text.length();
            fraction = "";
        } else {
            fraction = text.substring(dotIndex + 1);
        }

        String integerPart = text.substring(negative?1:0, dotIndex);
        int digitIndex = 0;

        // Starts at the last integer nibble, just left of the fraction nibbles and the sign
        // nibble, and moves left. With 3 bytes and 2 decimals this covers nibbles 2, 1 and 0, and
        // extra leading digits are dropped, so "12345" keeps 345.
        for(int nibble = (this.digits.length << 1) - 2 - decimals; nibble >= 0; --nibble) {
            int charIndex = integerPart.length() - 1 - digitIndex;
            int digit = 0;
            if(charIndex >= 0) {
                digit = integerPart.charAt(charIndex) - '0';
            }

            int byteIndex = nibble / 2;
            if(nibble % 2 == 0) {
                // Even nibbles are the high half of a byte and odd ones the low half; the other
                // half is kept by the mask.
                this.digits[byteIndex] &= 15;
                this.digits[byteIndex] |= (byte)(digit << 4);
            } else {
                this.digits[byteIndex] &= 240;
                this.digits[byteIndex] |= (byte)digit;
            }

            ++digitIndex;
        }

        if(fraction != null) {
            int count = 0;
            // Fraction digits fill leftward from nibble 2*length-2, next to the sign. A longer
            // fraction is cut to decimals digits, so with 2 decimals "1.239" stores 23.
            int nibble = (this.digits.length << 1) - 2;

            while(count < decimals) {
                // The position is counted from the decimal count; missing fraction digits are 0.
                int charIndex = decimals - 1 - count;
                int digit = 0;
                if(charIndex < fraction.length()) {
                    digit = fraction.charAt(charIndex) - '0';
                }

                int byteIndex = nibble / 2;
                if(nibble % 2 == 0) {
                    this.digits[byteIndex] &= 15;
                    this.digits[byteIndex] |= (byte)(digit << 4);
                } else {
                    this.digits[byteIndex] &= 240;
                    this.digits[byteIndex] |= (byte)digit;
                }

                ++count;
                --nibble;
            }
        }

        if(negative) {
            // Only the sign half of the last byte changes; the last digit in its high half is
            // kept.
            this.digits[this.digits.length - 1] = (byte)(13 | this.digits[this.digits.length - 1] & 240);
        } else if((this.digits[this.digits.length - 1] & 15) == 13) {
            // Positive input keeps the existing positive sign nibble; a negative one becomes 12.
            this.digits[this.digits.length - 1] = (byte)(12 | this.digits[this.digits.length - 1] & 240);
        }

    }

    @Override
    public final int write(DataOutputStream out) throws IOException {
        out.write(this.digits);
        return this.digits.length;
    }

    @Override
    public String toString() {
        int decimals = ((PackedDecimalType)this.definition).decimalCount;
        if(this.digits == null) {
            return ((PackedDecimalType)this.definition).initialValue;
        } else {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < this.digits.length; ++i) {
                // The point goes before this high nibble when it and the nibbles after it, not
                // counting the sign, number exactly decimals. Tracing 01 25 0D with 2 decimals
                // gives "12", then a point before the low 5, then "12.50", and the D sign makes
                // "-12.50".
                if(decimals != 0 && 2 * (this.digits.length - i) - 1 == decimals) {
                    // A 0 is added when the point would come first, so 00 05 0C with 2 decimals
                    // reads "0.50".
                    if(builder.length() == 0) {
                        builder.append('0');
                    }

                    builder.append('.');
                }

                int high;
                if((high = (this.digits[i] & 240) >> 4) != 0 || builder.length() > 0) {
                    builder.append(high);
                }

                if(i != this.digits.length - 1) {
                    if(decimals != 0 && 2 * (this.digits.length - i) - 2 == decimals) {
                        if(builder.length() == 0) {
                            builder.append('0');
                        }

                        builder.append('.');
                    }

                    if((this.digits[i] & 15) != 0 || builder.length() > 0) {
                        builder.append(this.digits[i] & 15);
                    }
                }
            }

            // Reached only with no decimals and every digit zero, which reads as "0".
            if(builder.length() == 0) {
                builder.append('0');
            }

            if((this.digits[this.digits.length - 1] & 15) == 13) {
                return "-" + builder.toString();
            } else {
                return builder.toString();
            }
        }
    }

    @Override
    public final DataNode copy() {
        PackedDecimalField copy;
        if((copy = (PackedDecimalField)super.copy()).digits != null) {
            // The digit array is cloned so that the copy and the original do not share bytes.
            copy.digits = copy.digits.clone();
        }

        return copy;
    }
}
