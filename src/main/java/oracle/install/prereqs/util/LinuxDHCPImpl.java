package oracle.install.prereqs.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * A class to implement the internal check. This will use
 * a helper class to collect information pertinent to
 * verify the internal action.
 *
 * DESCRIPTION : Given an IP address and Network Interface name
 * we will check if it is configured for DHCP. We check for relevant
 * keywords and files are required to find if the host is configured
 * for DHCP or not.
 *
 */
public class LinuxDHCPImpl 
{

  /** 
   *  This method is used to find whether static IP is enabled. 
   *  If the interface file is not readable the machine is treated as static.
   *
   *  static                  "S|static|none|bootp"		--If BOOTPROTO==static|none|bootp present in 
   *  								the interface file.
   *
   *  dhcp		        "F|dhcp"			--If BOOTPROTO==dhcp present in the 
   *								interface file.
   *
   *	NOT EXECUTED is returned if the flavor is not supported or the
   *	interface file cannot be found.
   *  
   *
   * @param bindingInterfaceName network interface name
   * @param ipAddress IP address of the interface
   * @param linuxFlavor Linux distribution name
   * @return String
   * @throws InstallException
   */
  public String checkIfStaticIPOnLinux(String bindingInterfaceName, String ipAddress, String linuxFlavor) throws InstallException
  {
             	
    String parameterName[][]  				= null;
    String interfaceFile 				= "";
    String result						= "";

    File interfaceFileObj       = null ;

    result = "NOT EXECUTED";

    try
    {
      // Flavor names compare without regard to case. A null linuxFlavor throws here and is
      // rethrown as error 10000.
      if(linuxFlavor.equalsIgnoreCase("redhat") || 
         linuxFlavor.equalsIgnoreCase("enterprise") ||
         linuxFlavor.equalsIgnoreCase("mandrake")   ||
         linuxFlavor.equalsIgnoreCase("asianux")   ||
         linuxFlavor.equalsIgnoreCase("fedora") )
      {
	parameterName       		= new String[1][3];

	parameterName[0][0] 		= "BOOTPROTO";	
	parameterName[0][1] 		= "S|static|none|bootp";
	parameterName[0][2] 		= "F|dhcp";

	// The network-scripts location is tried first, and nic-config only when that file is absent.
	// If neither file exists, the check is skipped rather than failed.
	interfaceFile 				= "/etc/sysconfig/network-scripts/ifcfg-" + bindingInterfaceName;
	interfaceFileObj            = new File(interfaceFile);

        if(!interfaceFileObj.exists())
	{  
          interfaceFile = "/etc/sysconfig/nic-config/ifcfg-" + bindingInterfaceName ;
          interfaceFileObj  = new File( interfaceFile );

          if(!interfaceFileObj.exists())
          {
             return "NOT EXECUTED";
          }
	}
      }
      else if(linuxFlavor.equalsIgnoreCase("suse"))
      {
      //get the NetworkInterface object corresponding to the binding interface name.
      NetworkInterface oInterface = NetworkInterface.getByName(bindingInterfaceName);

      ArrayList alInetAddressesForInterface = new ArrayList();
      // Every address bound to the interface is collected, so an ifcfg file can match on any of
      // them. getByName returns null for an unknown name, and the exception that follows comes out
      // as error 10000.
      Enumeration e = oInterface.getInetAddresses(); 
      InetAddress inetAddr = null;
      //get all inetAddresses and populate into alInetAddressesForInterface.
      while(e.hasMoreElements())
      {
       inetAddr = (InetAddress)e.nextElement();
       alInetAddressesForInterface.add(inetAddr);        
      }
      File oNetworkDir = new File("/etc/sysconfig/network");

      // Without this directory there is nothing to inspect, so the check is skipped.
      if(!oNetworkDir.exists())
        return "NOT EXECUTED";

      File[] arrIfcfgFiles = oNetworkDir.listFiles(new FilenameFilter () 
      {
        public boolean accept(File dir, String name) {
	 // The filter accepts only names whose text after the last '-' is hex digits or colons, e.g.
	 // "ifcfg-eth-id-00:0c:29:ab:cd:ef". "ifcfg-eth-id-" with nothing after it also passes, since
	 // the loop then runs zero times.
	 if(name.startsWith("ifcfg-eth-id-"))
	 {
	  char[] endPortion =  name.substring(name.lastIndexOf("-") + 1).toCharArray();
	  for(int cntr = 0; cntr < endPortion.length; cntr++)
	   {
	     if("0123456789abcdefABCDEF:".indexOf(endPortion[cntr]) < 0)
	     return false ;
	   }
	   return true;
	 }
	 return false;
       }
      }      
     );

     BufferedReader oConfigFileReader = null;
     String sIP = "";
     String sLineInFile = "";
     for(int i = 0; i < arrIfcfgFiles.length; i++)
      {
       sLineInFile = "";
       if (arrIfcfgFiles[i].canRead())
        {
         oConfigFileReader = new BufferedReader( new FileReader( arrIfcfgFiles[i]));
         try
         {
         sLineInFile = oConfigFileReader.readLine();			
         while(sLineInFile != null)
	 {
	  if(sLineInFile.startsWith("IPADDR="))	
	  {    	
	   for(int j = 0; j < alInetAddressesForInterface.size(); j++)
	   {
	    sIP = sLineInFile.substring(sLineInFile.lastIndexOf("=") + 1).replace('\'',' ').trim();
	    if(sIP.equalsIgnoreCase(((InetAddress)alInetAddressesForInterface.get(j)).getHostAddress()))
	     {	
	      interfaceFileObj = arrIfcfgFiles[i]; //ifcfg-eth-*
	      interfaceFile    = arrIfcfgFiles[i].getAbsolutePath();
	      // break leaves only the address loop and the file scan goes on. When several files list
	      // a bound address, the last one read wins.
	      break;
	     }
	   }       
	  } 
	  sLineInFile =  oConfigFileReader.readLine();
	 } //closure of while loop
         }
         finally
         {
          oConfigFileReader.close();
         }
       } 
      else
      {
       // Unreadable candidates are logged and skipped, so they never become the interface file.
       OiiolTextLogger.appendText("Network config file " + arrIfcfgFiles[i] + " is not readable");
      }// end of if(arrIfcfgFiles[i].canRead())
     } // end of for

    
    // Same BOOTPROTO rule table as the Red Hat family branch.
    parameterName       		= new String[1][3];

    parameterName[0][0] 		= "BOOTPROTO";	
    parameterName[0][1] 		= "S|static|none|bootp";
    parameterName[0][2] 		= "F|dhcp";


      } // end of else if

      // interfaceFileObj is still null here for an unsupported flavor, or when no SUSE file listed
      // an address of the interface. parameterName is only guaranteed non-null past this return.
      if (null == interfaceFileObj)
      {
       return "NOT EXECUTED";
      }

      // An unreadable file counts as static, as the method contract states.
      if(!interfaceFileObj.canRead())
      {
       return "SUCCESS";
      }



      // Counts the rules that returned SUCCESS, while -1 marks a FAILURE. With the single
      // BOOTPROTO rule, static gives 1 (SUCCESS), dhcp gives -1 (FAILURE), and an absent or
      // unrecognised value gives 0 (NOT EXECUTED).
      int successCounter			= 0;

      for(int i=0; i < parameterName.length; i++)
      {
	String res = parseFile(linuxFlavor,parameterName[i], interfaceFileObj);
	// parseFile reports "NOT_EXECUTED" with an underscore. That value matches neither branch and
	// leaves the counter unchanged.
	if (res.equals("SUCCESS"))
    	{
	  successCounter++;
	}
	else if (res.equals("FAILURE"))
	{
	  successCounter = -1;
	  break;
	}
      }
      if (successCounter == parameterName.length)
      {
    	result		= "SUCCESS";
      }
      else if (successCounter == -1)
      {
    	result		= "FAILURE";
      }
      else if (successCounter != parameterName.length)
      {
    	result		= "NOT EXECUTED";
      }
    }
    catch (SecurityException se)
    {
      // Access denial carries the path of the file being examined as the error object.
      InstallException excep = new InstallException(se);
      excep.setSeverity(2);
      excep.setErrorCode("10006");
      excep.setErrorObject(interfaceFile);
      throw excep;
    }
    catch(Throwable t)
    {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
    return result;
  }

	/**
	 * This method parses a file and looks for pre-specified values for a particular type of parameter
	 * @param flavor Linux distribution name
	 * @param pname parameter name followed by the success and failure value lists
	 * @param interfaceFileObj interface file to inspect
	 * @return String
	 * @throws InstallException
	 */
  private static String parseFile(String flavor,  String pname[], File interfaceFileObj) throws InstallException
  {
    // The outcome follows the BOOTPROTO lines in file order. A static value stops the scan with
    // SUCCESS. dhcp gives FAILURE and any other value NOT_EXECUTED, but neither stops the scan, so
    // a later BOOTPROTO line can still replace them.
    String result						= "NOT EXECUTED";

    InstallException excep 		= null;
    BufferedReader br 					= null;
    try
    {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(interfaceFileObj)));
      OiiolTextLogger.appendText("Inspect interface file :" + interfaceFileObj);
      String line				= null;
      while ((line = br.readLine()) != null)
      {
	int indexVal	        		= line.indexOf("=");
	// Lines with no '=' or with more than one are ignored, so a value containing '=' is never
	// read.
	if ( (indexVal != -1) && (indexVal == line.lastIndexOf("=")) )
	{
	  String name			= line.substring(0,indexVal);
	  name				= (name != null) ? name : "";
	  name				= name.trim();
	  String value			= line.substring(indexVal + 1);
	  value				= (value != null) ? value : "";
	  // Single quotes become spaces before trimming, e.g. BOOTPROTO='dhcp' reads as dhcp. Double
	  // quotes are kept.
	  value         			= value.replace('\'',' ').trim();
	  if ( (name.length() != 0) &&
	       (name.equalsIgnoreCase(pname[0])) )
	  {
	    result			= checkParams(value, pname[1], "");
    	    if ((result.equalsIgnoreCase("NOT_EXECUTED")))
    	    {
	      // "NE" keeps a value outside the dhcp list at NOT_EXECUTED instead of turning it into
	      // SUCCESS.
	      result = checkParams(value,pname[2],"NE");
	    }
	    else {
	      break;
	    }
	  }
        }
      } // while closes
    } // outermost try closes
    catch (FileNotFoundException fnfe)
    {
      excep = new InstallException(fnfe);
      excep.setSeverity(2);
      excep.setErrorCode("10004");
      excep.setErrorObject(interfaceFileObj.getName());
      throw excep;
    }
    catch (IOException ioe)
    {
      excep = new InstallException(ioe);
      excep.setSeverity(2);
      excep.setErrorCode("10005");
      excep.setErrorObject(interfaceFileObj.getName());
      throw excep;
    }
    catch(Throwable t)
    {
      excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
    finally
    {
      // A failure while closing throws code 10007 and replaces any exception already leaving the
      // try block.
      try
      {
        if (br != null)
    	    br.close();
      }
      catch (IOException ioe)
      {
        excep = new InstallException(ioe);
        excep.setSeverity(2);
        excep.setErrorCode("10007");
        excep.setErrorObject(interfaceFileObj.getName());
        throw excep;
      }
    }
    return result;
  }


	/**
	 * This method checks for particular types of values
	 * @param value value read from the file
	 * @param pname "S|..." or "F|..." list of values to match
	 * @param initialResult "NE" if NOT_EXECUTED must be carried over
	 * @return String
	 * @throws InstallException
	 */
  private static String checkParams(String value, String pname, String initialResult) throws InstallException
  {
    try
    {
      // The first token of pname is a mode flag. "S" turns a match into SUCCESS and "F" turns a
      // match into FAILURE; any other flag leaves NOT_EXECUTED. An empty value never matches, e.g.
      // value "none" against "S|static|none|bootp" gives SUCCESS, but "" gives NOT_EXECUTED.
      String result 				= "NOT_EXECUTED";
      StringTokenizer st 			= new StringTokenizer(pname,"|");
      String curToken				= st.nextToken();
      String nextToken 				= null;
      if (curToken.equalsIgnoreCase("S"))
      {
    	while (st.hasMoreTokens())
    	{
          nextToken = st.nextToken();
	  if ( (value.length() != 0) && (value.equalsIgnoreCase(nextToken)) )
          {
	    result			= "SUCCESS";
	    break;
	  }
        }
      }
      else if (curToken.equalsIgnoreCase("F"))
      {
    	while (st.hasMoreTokens())
    	{
    	  nextToken = st.nextToken();
    	  if ( (value.length() != 0) && (value.equalsIgnoreCase(nextToken)) )
    	  {
    	    result		 	= "FAILURE";
    	    break;
    	  }
    	  else if ((value.length() != 0) && (!value.equalsIgnoreCase(nextToken)))
    	  {
    	    if (initialResult.equalsIgnoreCase("NE"))
    	      break; // NOT_EXECUTED only MUST be carried over
    	    else		{
    	      result			= "SUCCESS";
    	      break;
    	    }
    	  }
        } // while loops ends here
      } // else if loops ends here
      return result;
    }
    catch(Throwable t)
    {
      InstallException excep = new InstallException(t);
      excep.setErrorCode("10000");
      excep.setSeverity(2);
      throw excep;
    }
  }

  /*
   * getSuseInterfaceIndex.
   * @ param File interfaceFileObj	- file object for which we need to 
   *									num of interfaces and auto interface will be 
   *									found out.
   * @ return int (-1 incase the interface file has no interfaces or does not have
   *		  interface name that is being sent as input.	
   */
	private static int getSuseInterfaceIndex(File interfaceFileObj, String interfaceName) throws InstallException
	{
    	BufferedReader br 					= null;
    	InstallException excep 				= null;
    	int interfaceIndex				= -1;
    	int numInterfaces				= 0;
    	String line;

    	try
    	{
    		br = new BufferedReader(new InputStreamReader(new FileInputStream(interfaceFileObj)));
      		OiiolTextLogger.appendText("Inspect Suse Interface File:" + interfaceFileObj);
      		line				= null;
      		while ((line = br.readLine()) != null)
      		{
				int indexVal	        		= line.indexOf("=");
				if ( (indexVal != -1) && (indexVal == line.lastIndexOf("=")) )
				{
	  				String name			= line.substring(0,indexVal);
	  				name				= (name != null) ? name : "";
	  				name				= name.trim();
	  				if ( (name.length() != 0) &&
	       				(name.equalsIgnoreCase("NETCONFIG")) )
	   				{
						String value			= line.substring(indexVal + 1);
						value				= (value != null) ? value : "";
						value				= value.trim();
						if(value.length() == 0)
						{
		   					interfaceIndex	= -1;
						}
						else
						{
		   					for(int i=0;i<value.length(); i++)
		   					{
								if(value.charAt(i)=='_')
								 numInterfaces++;
		   					}
						}
						// only the first NETCONFIG entry is considered
						break;
	    			}
				}
      		}
        	
      		br = null;
      		OiiolTextLogger.appendText("Number of interfaces:" + numInterfaces);
        
        	if(numInterfaces == 0)
				return interfaceIndex;

      		br = new BufferedReader(new InputStreamReader(new FileInputStream(interfaceFileObj)));
      		line				= null;

      		while ((line = br.readLine()) != null)
      		{
				int indexVal	        		= line.indexOf("=");
				if ( (indexVal != -1) && (indexVal == line.lastIndexOf("=")) )
				{
	  				String name			= line.substring(0,indexVal);
	  				name				= (name != null) ? name : "";
	  				name				= name.trim();

	    			if ( (name.length() != 0) &&
	       				(name.startsWith("NETDEV_")) )
	   				{
						String value			= line.substring(indexVal + 1);
						value				= (value != null) ? value : "";
						value				= value.trim();
						if(value.equalsIgnoreCase("\"" + interfaceName + "\"") || 
		   				 value.equalsIgnoreCase(interfaceName) )
		   				{
		     				String str = name.substring(name.lastIndexOf('_')+1);
                   			try 
                   			{
                   				interfaceIndex = (Integer.parseInt(str));
                           		break;

                 			}
                 			catch(NumberFormatException nfe)
                 			{
                   				excep = new InstallException(nfe);
                  		 		excep.setSeverity(2);
                   				excep.setErrorCode("10016");
                   				excep.setErrorObject(interfaceFileObj.getName());
                   				throw excep;
                 			}
                   		}
	    			}
				}
      		}
    	}
    	catch (FileNotFoundException fnfe)
    	{
      		excep = new InstallException(fnfe);
      		excep.setSeverity(2);
      		excep.setErrorCode("10004");
      		excep.setErrorObject(interfaceFileObj.getName());
      		throw excep;
    	}
    	catch (IOException ioe)
    	{
      		excep = new InstallException(ioe);
      		excep.setSeverity(2);
      		excep.setErrorCode("10005");
      		excep.setErrorObject(interfaceFileObj.getName());
      		throw excep;
    	}
    	catch(Throwable t)
    	{
      		excep = new InstallException(t);
      		excep.setErrorCode("10000");
      		excep.setSeverity(2);
      		throw excep;
    	}
    	finally
    	{
      		try
      		{
        		if (br != null)
    	    	{
    	      		br.close();
    	      		br = null;
    	    	}
      		}	
      		catch (IOException ioe)
      		{
        		excep = new InstallException(ioe);
        		excep.setSeverity(2);
        		excep.setErrorCode("10007");
        		excep.setErrorObject(interfaceFileObj.getName());
        		throw excep;
      		}
    	} //end of finally.
    	return interfaceIndex;
	}	
  
   public static void main(String args[]) throws Exception
  {
    InetAddress inet =  InetAddress.getLocalHost();
    System.out.println("inet Address:"+inet);

    String fullyQualifiedIP = inet.getHostAddress();
    System.out.println("fullyQualifiedIP:"+fullyQualifiedIP);

     inet =  InetAddress.getByName(args.length > 0 ? args[0] : "203.0.113.10");
    System.out.println("new inet:"+inet);

    String ipaddr = inet.getHostAddress(); 
    // getByInetAddress returns null when no local interface holds this address, and the getName()
    // call below then throws.
    NetworkInterface nwiObj = NetworkInterface.getByInetAddress(inet);
    System.out.println("NETWORK INTERFACE name :" + nwiObj.getName() );

    String bindingInterfaceDesc = nwiObj.getDisplayName();
    String bindingInterfaceName = nwiObj.getName();
    System.out.println("NETWORK INTERFACE DISPLAY name :" + bindingInterfaceDesc );
    System.out.println("NETWORK INTERFACE name :" + bindingInterfaceName );


    String result = new LinuxDHCPImpl().checkIfStaticIPOnLinux(bindingInterfaceName,ipaddr,"suse");
        System.out.println("RESULT:" + result );
  }
}
