package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ZonedDecimalField extends BaseFormField
{
    /**
     * One byte per digit: the high nibble is the zone (0xf, or 0xd on the last byte when negative)
     * and the low nibble is the digit. It is null until finishSetup.
     */
    private byte[] digits;

    @Override
    public final void finishSetup() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FormatException
    {
        // The array is sized from the definition before the base setup runs, so every value of
        // this type has exactly length bytes.
        digits = new byte[((ZonedDecimalType)definition).length];
        super.finishSetup();
    }

    @Override
    public final boolean validate(String s)
    {
        /* Rejects every value. */
        return false;
    }

    @Override
    public final int getByteCount()
    {
        // Always the definition's length, which matches the bytes read and written.
        return ((ZonedDecimalType)definition).length;
    }

    @Override
    public final int read(DataInputStream dis) throws IOException
    {
        // Reads exactly digits.length bytes; a shorter stream fails rather than leaving part of
        // the old value.
        Bits.readFully(dis, digits);
        return digits.length; /* Value is fixed-width. */
    }

    @Override
    public final void setValue(String s, FieldAudience source)
    {
        if(s == null)
        {
            return;
        }
        // A null string leaves the old digits; an empty string sets zero.
        boolean negative = (s.length() > 0 && s.charAt(0) == '-');
        // The point sits decimals bytes from the end; with decimals 0, every byte is an integer
        // digit.
        int decimalPlace = ((ZonedDecimalType)definition).decimals;

        /* The integer digits are filled right to left, ending just before the
         * fractional digits, which start at:
         *  digits.length - decimalPlace;
         */
        int intStart = digits.length - decimalPlace;
        // With no '.', the fractional bytes are set to 0xf0 as for an empty fraction.
        int intEnd = s.indexOf('.');
        String fracStr;
        if(intEnd == -1)
        {
            intEnd = s.length();
            fracStr = "";
        }
        else
            fracStr = s.substring(intEnd + 1);
        // Extra leading integer digits that do not fit in intStart bytes are dropped; any
        // non-digit character becomes a 0 digit.
        String intStr = s.substring(negative ? 1 : 0, intEnd);
        /* Only ASCII digits are accepted; each byte keeps 0xf in its high
         * nibble and the digit in its low nibble.
         */
        for(int i = 0; i < intStart; i++)
        {
            // For example, with 5 bytes and 2 decimals, "-12.3" gives F0 F1 F2 F3 D0.
            digits[intStart - i - 1] = (byte)0xf0;
            int strIdx = intStr.length() - 1 - i;
            if(strIdx >= 0)
            {
                char c = intStr.charAt(strIdx);
                if(c >= '0' && c <= '9')
                    digits[intStart - i - 1] |= (byte)(c - '0');
            }
        }
        if(fracStr != null)
        {
            for(int i = intStart; i < digits.length; i++)
            {
                digits[i] = (byte)0xf0;
                // Extra fractional digits beyond decimals are cut off, not rounded.
                if(i - intStart < fracStr.length())
                {
                    char c = fracStr.charAt(i - intStart);
                    if(c >= '0' && c <= '9')
                        digits[i] |= (byte)(c - '0');
                }
            }
        }

        /* If negative, mark the sign in the high nibble of the last byte. */
        if(negative)
            digits[digits.length - 1] = (byte)((digits[digits.length - 1] & 0x0f) | 0xd0);
    }

    @Override
    public final int write(DataOutputStream dos) throws IOException
    {
        dos.write(digits);
        // All length bytes are written even when every digit is zero, so the record width never
        // changes.
        return digits.length;
    }

    @Override
    public String toString()
    {
        // Before finishSetup there are no bytes, so the definition's initial value is shown
        // instead.
        if(digits == null)
            return ((ZonedDecimalType)definition).initialValue;

        int decimalPlace = ((ZonedDecimalType)definition).decimals;
        int intStart = digits.length - decimalPlace;

        StringBuilder sb = new StringBuilder();

        // For example, F0 F1 F2 F3 D0 with 2 decimals gives "-12.30": the leading zero is dropped,
        // but trailing fractional zeros are kept.
        for(int i = 0; i < digits.length; i++)
        {
            // With decimals equal to length, the point comes first and gets a "0" prefix; with
            // decimals 0, no point is ever written.
            if(i == intStart)
            {
                /* Prefix a '0' when there are no integer digits. */
                if(sb.length() == 0)
                    sb.append('0');
                sb.append('.');
            }
            // Only the low nibble is read, so the zone and sign never affect the digits.
            int v = digits[i] & 0x0f;
            // Leading zero digits are suppressed until the first nonzero digit or the point.
            if(v != 0 || sb.length() > 0)
                sb.append(v);
        }
        /* If no digits appended, it means that the string is zero. Account for
         * that now.
         */
        if(sb.length() == 0)
        {
            // Zero still picks up the sign below, so "-0" passed to setValue prints as "-0".
            sb.append('0');
        }

        /* Only the last byte carries sign information. */
        int sd = digits[digits.length - 1] & 0xf0; 

        /* If the high nibble is d, it indicates it's a negative number. */
        if(sd == 0xd0)
            return '-' + sb.toString();
        return sb.toString();
    }

    @Override
    public final DataNode copy()
    {
        // The byte array is cloned so edits to the copy do not change this value.
        ZonedDecimalField fpv = (ZonedDecimalField)super.copy();
        if(fpv.digits != null)
            fpv.digits = fpv.digits.clone();
        return fpv;
    }
}
