package cymelor;

public class EditionInfo
{
  // Returns the 129 characters after the '?' marker as bytes (last one zeroed), or null when that block is blank.
  public static byte[] getEmbeddedBytes() {
	  int editionStart = "poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?42504A3356413153554252414E585246354434443038353800000000000000000000000000000000524130364541394500004E465A5759345847385545470000                       ".indexOf("?")+1;
	  if ("poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?42504A3356413153554252414E585246354434443038353800000000000000000000000000000000524130364541394500004E465A5759345847385545470000                       ".charAt(editionStart)==' ') return null;
	  byte[] returnedInteger = "poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?42504A3356413153554252414E585246354434443038353800000000000000000000000000000000524130364541394500004E465A5759345847385545470000                       ".substring(editionStart, editionStart+129).getBytes();
	  returnedInteger[128] = 0;
	  return returnedInteger;
  }
  
  // Edition code used to select the mode of operation: 74 ('J') is the desktop edition, 69 ('E') the server edition.
  public static byte getEditionCode() {
      return 74;
  }
  
  public static String getEditionName() {
	  if (getEditionCode()==74) return ("Desktop");
	  if (getEditionCode()==69) return ("Server");
	  return("");
  }

}
