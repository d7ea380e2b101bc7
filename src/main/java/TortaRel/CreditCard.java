package TortaRel;

import java.util.Calendar;

public class CreditCard
extends Session
{

  // properties
  /**
   * Unknown type of credit card.
   */
  public static final int UNKNOWN_TYPE = 0;

  /**
   * %Visa credit card.
   */
  public static final int VISA = 1;

  /**
   * MasterCard credit card.
   */
  public static final int MASTERCARD = 2;

  /**
   * American Express credit card.
   */
  public static final int AMEX = 3;

  /**
   * Discover credit card.
   */
  public static final int DISCOVER = 4;

  /**
   * Diners' credit card.
   */
  public static final int DINERS = 5;

  /**
   * JCB credit card.
   */
  public static final int JCB = 6;

  /**
   * Maestro credit card.
   */
  public static final int MAESTRO = 7;

  /**
   * Other type of credit card.
   */
  public static final int OTHER_TYPE = 8;

  /**
   * Gets the type of this credit card.
   *
   * <b>DO NOT CHANGE THIS VALUE MANUALLY!</b>
   *
   * @see UNKNOWN_TYPE
   * @see VISA
   * @see MASTERCARD
   * @see AMEX
   * @see DISCOVER
   * @see DINERS
   * @see JCB
   * @see MAESTRO
   * @see OTHER_TYPE
   */
  public int cardType = UNKNOWN_TYPE;


  /**
   * Gets or sets the credit card number.
   */
  public String cardNumber = "";


  /**
   * Gets or sets the credit card expiry year.
   */
  public String expYear = "00";


  /**
   * Gets or sets the credit card expiry month.
   */
  public String expMonth = "01";


  // data
  private final static String[] MONTH_NAMES =
    new String[] { "January","February","March","April","May","June",
                   "July","August","September","October","November",
                   "December"};


  /**
   * <b>[Read-only]</b> Gets the expiry month and year validation.
   */
  public boolean expiryValid = false;


  /**
   * <b>[Read-only]</b> Gets the Luhn algorithm validation.
   */
  public boolean luhnValid = false;


  // parent
  private PaymentListener parent;


  // constructor
  public CreditCard(Object parent, Object session)
  {
    super(session);

    try {
      this.parent = (PaymentListener) parent;
    }
    catch (Throwable e) {
      this.parent = null;
    }

    try {
      this.reset();
    }
    catch (ConnectionException e) {
    }
  }


  // public methods
  /**
   * Sets the credit card expiry month.
   *
   * @param value The credit card expiry month (in MM format or full month name).
   */
  public void setExpMonth(String value)
    throws ConnectionException
  {
    int num = 0;

    if (value.length() > 2) {
      for (num = 1; num <= MONTH_NAMES.length; num++)
        if (value.equals(MONTH_NAMES[num - 1])) break;
    }
    else
      num = Integer.parseInt(value);

    if (num < 1 || num > 12)
      throw new GatewayException(503,
        "(CardExpMonth must be between 01 and 12)");

    this.expMonth = value.length() > 2 ? (num < 10 ? "0" + num : String.valueOf(num)) : value;
  }


  /**
   * Sets the credit card expiry year.
   *
   * @param value The credit card expiry year (in YY or YYYY format).
   */
  public void setExpYear(String value)
    throws ConnectionException
  {
    int year = Integer.parseInt(value);
    if (value.length() == 4) {
      if (year < 2000 || year > 2099)
        throw new GatewayException(503,
          "(CardExpYear must be between 2000 and 2099)");
    }
    else {
      if (year < 0 || year > 99)
        throw new GatewayException(503,
          "(CardExpYear must be between 00 and 99)");
    }

    this.expYear = value;
  }


  /**
   * Sets the credit card number.
   *
   * @param value The credit card number.
   */
  public void setCardNumber(String value)
    throws ConnectionException
  {
    this.cardNumber = stripChars(value, " -");

    for (int i = 0; i < this.cardNumber.length(); i++) {
      if (!Character.isDigit(this.cardNumber.charAt(i)))
        throw new GatewayException(502);
    }
  }


  /**
   * Resets all parameters.
   */
  public void reset()
    throws ConnectionException
  {
    this.cardType = UNKNOWN_TYPE;
    this.cardNumber = "";

    this.expYear = "00";
    this.expMonth = "01";

    this.expiryValid = false;
    this.luhnValid = false;
  }


  /**
   * Validate user credit card data.
   */
  public void validate()
    throws ConnectionException
  {
    checkLuhn(this.cardNumber);
    this.cardType = detectCardType(this.cardNumber);

    // the expiry year may be given in YY or YYYY format
    int year = Integer.parseInt(this.expYear);
    checkExpiry(Integer.parseInt(this.expMonth), year < 100 ? year + 2000 : year);
  }


  ///////////////////////////////////////////////////////////////////////////
  // local methods
  ///////////////////////////////////////////////////////////////////////////

  //---------------------------------------------------------------------------
  //
  // The following method removes all characters of 'c' from 's'.
  //
  //---------------------------------------------------------------------------
  public String stripChars(String s, String c)
  {
    byte[] data1 = s.getBytes();
    byte[] data2 = c.getBytes();
    int count = 0, j = 0;

    while (true) {
      // skip every character that is one of the stripped characters
      int i = 0;
      while (i < data2.length && j < data1.length)
        if (data1[j] == data2[i++]) {
          j++;
          i = 0;
        }

      if (j >= data1.length)
        return new String(data1, 0, count);

      data1[count++] = data1[j++];
    }
  }


  //---------------------------------------------------------------------------
  //
  //                      checkLuhn
  //
  //---------------------------------------------------------------------------
  /**
   * Luhn algorithm checking routine.
   *
   * @param        number
   *               The number to be checked for Luhn validity.
   *
   */
  public void checkLuhn(String number)
    throws ConnectionException
  {
    boolean even = false;
    int value, sum = 0;
    byte[] data = number.getBytes();

    // Process digits from right to left
    for (int i = data.length - 1; i >= 0; i--)
    {
      // Get the next digit.
      value = data[i] - (byte)'0';

      // Every 2nd number multiply with 2
      if (even == true)
      {
        value *= 2;

        // If result is 10 or greater, increment sum by 1
        if (value >= 10)
          sum += 1;
      }

      // Sum up the result
      sum += value % 10;

      even = !even;
    }

    // See whether the total is a multiple of ten
    // If it is, the number passes the test.
    if (sum % 10 != 0)
    {
      this.luhnValid = false;
      throw new GatewayException(504);
    }

    this.luhnValid = true;
  }


  //---------------------------------------------------------------------------
  //
  //                      checkExpiry
  //
  //---------------------------------------------------------------------------
  /**
   * Credit card expiry checking routine.
   * <p>
   * @param        month
   *               The card expiration month.
   *
   * @param        year
   *               The card expiration year.
   *
   */
  public void checkExpiry(int month, int year)
    throws ConnectionException
  {
    boolean result = false;
    Calendar curDate = Calendar.getInstance();

    // Check validity
    result = (curDate.get(Calendar.YEAR) > year ||
             (curDate.get(Calendar.YEAR) == year &&
              curDate.get(Calendar.MONTH) > (month - 1)));

    if (result == true)
    {
      this.expiryValid = false;
      throw new GatewayException(506);
    }

    this.expiryValid = true;
  }


  //---------------------------------------------------------------------------
  //
  //                      detectCardType
  //
  //---------------------------------------------------------------------------
  /**
   * Card type detection routine.
   *
   * @param        number
   *               The credit card number.
   *
   * @return       int value indicating the validated card type
   *
   */
  public int detectCardType(String number)
  {
    int length = number.length();

    // Check the length and the leading digits of the cardnumber for the credit card type.
    if ((length < 13) || (length > 19))
      return CreditCard.UNKNOWN_TYPE;

    switch (length)
    {
      case 13:
      {
        // VISA
        if (number.charAt(0) == '4')
          return CreditCard.VISA;
        break;
      }

      case 14:
      {
        // DINERS
        if (number.charAt(0) == '3')
        {
          if (number.charAt(1) == '0')
          {
            if (number.charAt(2) >= '0' && number.charAt(2) <= '5')
              return CreditCard.DINERS;
          }
          else
          if (number.charAt(1) == '6' || number.charAt(1) == '8')
            return CreditCard.DINERS;
        }
        break;
      }

      case 15:
      {
        // AMEX
        if (number.charAt(0) == '3')
        {
          if (number.charAt(1) == '4' || number.charAt(1) == '7')
            return CreditCard.AMEX;
        }
        else

        // JCB
        if (number.indexOf("2131") == 0)
          return CreditCard.JCB;

        else
        if (number.indexOf("1800") == 0)
          return CreditCard.JCB;

        break;
      }
  
      case 16:
      {
        // JCB
        if (number.charAt(0) == '3')
          return CreditCard.JCB;

        else

        // VISA
        if (number.charAt(0) == '4')
          return CreditCard.VISA;

        else

        // MASTERCARD
        if (number.charAt(0) == '5')
        {
          if (number.charAt(1) >= '0' && number.charAt(1) <= '5')
            return CreditCard.MASTERCARD;
          else if (number.charAt(1) == '6')
            return CreditCard.MAESTRO;
        }
        else
          // DISCOVER
          if (number.indexOf("6011") == 0)
            return CreditCard.DISCOVER;
      }
    }

    return CreditCard.UNKNOWN_TYPE;
  }

}
