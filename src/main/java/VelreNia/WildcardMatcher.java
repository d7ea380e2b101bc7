package VelreNia;

public class WildcardMatcher {

	public static char NEGATE_CHAR = '^';

	public static char CLASS_START = '<';
	public static char CLASS_END = '>';

	public static boolean matches(String fileName, String matchString)
	{
		int matchPos = 0, namePos = 0;

		outer:
		while(matchString.length() != matchPos)
		{
			if(fileName.length() == namePos && matchString.charAt(matchPos) != '*') return false; // must end in asterisk.

			if(matchString.charAt(matchPos) == '*')
			{
				matchPos++;
				// when we find a matching segment, call matches recursively.

				if(matchString.length() == matchPos) return true; // a trailing asterisk matches the rest
				while(!matches(fileName.substring(namePos), matchString.substring(matchPos)))
				{
					if(fileName.length() == namePos) return false;
					namePos++;
				}
				return true;
			}

			else if(matchString.charAt(matchPos) == '?'){ matchPos++; namePos++; continue; }
			else if(matchString.charAt(matchPos) == CLASS_START)
			{
				matchPos++;

				while(matchPos < matchString.length() && matchString.charAt(matchPos) != CLASS_END)
				{
					if(matchString.charAt(matchPos) != fileName.charAt(namePos))
					{
						// check for a range
						if(matchPos + 1 >= matchString.length() || matchString.charAt(matchPos+1) != '-') { matchPos++; continue; }
						if (matchString.length() <= (matchPos+2)) return false;
						char nextChar = matchString.charAt(matchPos+2);
						// the range may be given in either order
						if(!(matchString.charAt(matchPos) <= fileName.charAt(namePos) && nextChar >= fileName.charAt(namePos)) &&
						   !(matchString.charAt(matchPos) >= fileName.charAt(namePos) && nextChar <= fileName.charAt(namePos))) {
							matchPos+=3;
							continue;
						}
					}

					// matched: skip to the end of the class
					while(matchString.length() == matchPos || matchString.charAt(matchPos) != CLASS_END)
					{
						if(matchString.length() == matchPos)
						{
							matchPos--;
							break;
						}
						matchPos++;
					}

					matchPos++;
					namePos++;
					continue outer;
				}

				return false;
			}

			if(matchString.charAt(matchPos) != fileName.charAt(namePos)){
				return false;
			}


			// if does match, increase pos and namePos
			matchPos++;
			namePos++;
		}
		return (fileName.length() == namePos);
	}
}
