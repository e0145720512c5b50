/*
 * Fetches a remote XML list of promoted apps and, for each matching item, shows dialogs or opens
 * view intents chosen by the item's Type. ChecNewApp or ChecNewAppClose stores the caller's
 * Context in ct, checks connectivity, and starts a loader task. The loader's background step
 * downloads and parses the list through getDataXML, which calls GetDataFromSourceURL and then
 * convertStringToDocument, and collects its Item elements. Its onPostExecute runs on the UI thread
 * and keeps items whose AppID contains this class's AppID. It splits five AppName fields per item
 * and uses the SIM country, the installed packages and random message picks to decide what to
 * show. The Close variant differs mainly in that its negative buttons finish the Activity held in
 * ct.
 */
package rung.matxa.adnroid.massagevibrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds per-call state in public fields that the inner tasks read. ct must be set by a ChecNewApp*
 * call before any country check, install check or dialog runs.
 */
public class Specialapp {
	
	
	/**
	 * Name of the icon file last requested. RetrieveIconTask builds its URL from this field rather
	 * than from its execute argument.
	 */
	public String strIcon;
	/**
	 * Icon of the ad dialog being built, overwritten before each dialog; null after a failed
	 * download.
	 */
	public Drawable dIcon;
	/**
	 * Context shared by every method and task below. Each ChecNewApp* call replaces it, so a task
	 * still pending uses whichever context was stored last.
	 */
	public Context ct;
	/**
	 * Compared with contains against each Item's AppID text. An item AppID of "1012" or "101,205"
	 * therefore also matches.
	 */
	public final String AppID = "101";
	
	
	/**
	 * Base of every request URL. A ServerURL system property, when present at construction,
	 * replaces the default.
	 */
	public final String ServerURL=System.getProperty("ServerURL", "http://ads.example/Game");
	/**
	 * Folder for the ad list. GetDataFromSourceURL joins it as ServerURL + folder + "/" + file,
	 * with fileSpecialGameURL as the file.
	 */
	public final String ServerFolderAdv="/Adv";
	
	public final String fileSpecialGameURL="specialapptest.xml";
	/**
	 * Only seeds strIcon. ct stays null until a ChecNewApp* call, so calling getContryCode before
	 * then throws a NullPointerException.
	 */
	public Specialapp(){
		strIcon="lich.png";
	}
				
	/**
	 * Stores the name in strIcon before starting the task. This order is required because the
	 * background step reads strIcon, not the argument passed to execute.
	 */
	public Drawable LoadImageFromWebOperations(String strTenIcon) {
		strIcon=strTenIcon;
		// Waits for the download, so the icon returned is the one asked for, or null when it fails.
		try {
			// get() blocks the calling thread until doInBackground finishes. When called from a
			// loader's onPostExecute, that thread is the UI thread, and the dialog is built only
			// after the download ends.
			return new RetrieveIconTask().execute(strTenIcon).get();
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Upper-cases and trims the SIM country code and tests it with contains. An empty code, as
	 * from a device with no SIM, gives false.
	 */
	Boolean isVietNam() {
		String ContryCode=getContryCode().toUpperCase();
		ContryCode=ContryCode.trim().toUpperCase();
		Log.d("ContryCode", "ContryCode:"+ContryCode);
		
		return ContryCode.contains("VN");
	}
	/**
	 * Decides, in each Type 1 branch, between always showing ad 1 and the install-based cascade
	 * over ads 2 to 5. Only "US" in the SIM country code selects ad 1.
	 */
	Boolean isUSA() {
		String ContryCode=getContryCode().toUpperCase();
		ContryCode=ContryCode.trim().toUpperCase();
		Log.d("ContryCode", "ContryCode:"+ContryCode);
		
		return ContryCode.contains("US");
	}
	String getContryCode() {
		// Reads the SIM's country ISO code through ct, which must already be set. The result is
		// upper-cased here and again by the callers.
		TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode=tm.getSimCountryIso();
		return countryCode.toUpperCase();

	}

	/**
	 * Downloads one icon image on a background thread and hands it back to the get() call in
	 * LoadImageFromWebOperations. Nothing is done with the image on completion.
	 */
	class RetrieveIconTask extends AsyncTask<String, Void, Drawable> {

		private Exception exception;

		protected Drawable doInBackground(String... urls) {
			Drawable d;
			try {
				 // The URL is ServerURL, a fixed image folder under /Adv, and strIcon. Icons named
				 // in the XML must therefore live in that folder on the same server as the list.
				 String url = ServerURL+"/Adv/Image2016/"+strIcon;
				// The cast assumes getContent returns a stream for an image response. If it
				// returns anything else, the cast throws and the catch below yields null.
				d = Drawable.createFromStream((InputStream) new URL(url).getContent(),"src name");
				
			} catch (Exception e) {
				Log.e("eexx", "eexx"+e.toString());
				// Network, URL, cast and decode failures all end here. The null then becomes the
				// icon passed to setIcon.
				d = null;
			}
			return d;
				
		}

		protected void onPostExecute(Drawable icon) {
			
		}
	}	
	
	/**
	 * Builds the URL as ServerURL + folder + "/" + file; for example, ("/Adv",
	 * "specialapptest.xml") gives ServerURL/Adv/specialapptest.xml. Returns the whole response
	 * body as text. Returns "" when there is no entity or the request throws, and
	 * convertStringToDocument turns that "" into null. The I/O blocks, so callers run it inside
	 * doInBackground.
	 */
	public String GetDataFromSourceURL(String _serverfolder,String sourceNameURL)   {
    	sourceNameURL = ServerURL+_serverfolder+"/"+sourceNameURL;
    	
    	String qResult="";
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(sourceNameURL);
         
      try {
              HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    
                    // The reader uses the platform default charset, not any charset declared by
                    // the response.
                    Reader in = new InputStreamReader(inputStream);

                    BufferedReader bufferedreader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();

                    String stringReadLine = null;
                    
                    while ((stringReadLine = bufferedreader.readLine()) != null) {
                            // readLine strips line ends, so each line gets "\n" back. A non-empty
                            // result therefore always ends with a newline.
                            stringBuilder.append(stringReadLine + "\n");
                        }

                    
                    qResult = stringBuilder.toString();

                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                    
            } catch (IOException e) {
                e.printStackTrace();
            } 
      // Reached after both the success path and the caught-failure paths, and releases the
      // connections of this one-off client.
      httpClient.getConnectionManager().shutdown();
       return qResult;
    }
    /**
     * Stores c in ct first, because the task's onPostExecute reads ct for the country check, the
     * install checks and every dialog. With no active or connecting network, nothing starts and ct
     * is still replaced. AsyncTask.execute is meant to be called from the UI thread.
     */
    public void ChecNewApp(Context c){
    	
    	ct=c;
		if(checkOnlineState(c))
    	new loadSpecialGameOnline().execute();
    }
    /**
     * Same flow as ChecNewApp, but starts the variant whose negative buttons cast ct to Activity,
     * so c should be an Activity.
     */
    public void ChecNewAppClose(Context c){
    	
    	ct=c;
		if(checkOnlineState(c))
    	new loadSpecialGameOnlineClose().execute();
    }
	/**
	 * Returns ct as stored by the last ChecNewApp* call; the dialog builders and click handlers
	 * use it as their Context.
	 */
	public Context GetContext() {
		return ct;
	}

    /**
     * Counts a network that is still connecting as online. A null NetworkInfo means no active
     * network and gives false.
     */
    public boolean checkOnlineState(Context c) {	  
	  ConnectivityManager CManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo NInfo = CManager.getActiveNetworkInfo();
	  if (NInfo != null && NInfo.isConnectedOrConnecting())
	   return true;
	  else
	   return false;
	 }
    /**
     * Parses the text as XML. Any configuration, parse or I/O failure is printed and yields null,
     * so the "" from a failed download also gives null.
     */
    public Document convertStringToDocument(String src)   {
        Document dest = null;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations so the remote XML cannot pull in external entities
        try {
                     dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
                     // the platform parser does not support this feature
        }
        DocumentBuilder parser;

        try {  
                     parser = dbFactory.newDocumentBuilder();
                     // The string is turned back into bytes with the default charset before
                     // parsing.
                     dest  = parser.parse(new ByteArrayInputStream(src.getBytes())); 
        } catch (ParserConfigurationException e1) {                                                
                     e1.printStackTrace();
        } catch (SAXException e) {                                                
                     e.printStackTrace();
        } catch (IOException e) {                                                
                     e.printStackTrace();
        }

        

        return dest;
    }
    
    /**
     * Combines the download and the parse. Returns null whenever either step failed, which the
     * loader tasks check before reading Item elements.
     */
    public Document getDataXML(String _serverfolder,String fname)
    {
    	String qResult=GetDataFromSourceURL(_serverfolder,fname);
    	Document document=convertStringToDocument(qResult);
        return document;
    }
    
    /**
     * Scans only the direct children in arrsource, compares names ignoring case, and returns the
     * trimmed text of the first match, or "" when none matches. For example, a child <type> 12
     * </type> gives "12". Whitespace text nodes are named "#text" and never match.
     */
    String getValueOfNode(String nodename,NodeList arrsource)
    {
    	String strret="";
    	for(int inti=0;inti<arrsource.getLength();inti++)
    	{
    		if(arrsource.item(inti).getNodeName().equalsIgnoreCase(nodename))
        	{
    			strret=arrsource.item(inti).getTextContent().trim();
    			break;
        	}
    	}
    	
    	return strret;
    }

    /**
     * Uses getApplicationInfo as a probe. It throws NameNotFoundException for a package that is
     * not installed, which maps to false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
    	try {
    		context.getPackageManager().getApplicationInfo(packageName, 0);
    		return true;
    	} catch (PackageManager.NameNotFoundException e) {
    		return false;
    	}
    }

	/**
	 * Loader started by ChecNewApp. doInBackground fills arrData; onPostExecute shows ads whose
	 * negative buttons only dismiss the dialog.
	 */
	class loadSpecialGameOnline extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the UI thread. It stays null when the download or parse failed.
		 */
		NodeList arrData;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			// wait requires holding this object's monitor, hence synchronized(this). Five passes,
			// counter 0 to 4, of wait(1) delay the request by roughly five milliseconds.
			synchronized(this){
				for (int counter = 0; counter <= 4; counter++) {
					try {
						this.wait(1);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		try {
				// The blocking download and parse run here, off the UI thread.
				Document objXML=getDataXML(ServerFolderAdv,fileSpecialGameURL);
						
			if(objXML!=null)
			{
				
		        // getElementsByTagName searches the whole document, so Item elements at any depth
		        // are collected in document order.
		        arrData =objXML.getElementsByTagName("Item");
			}
    		
			} catch (DOMException e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			
			
		
				// _AppID and _Type are reassigned for every item, so each item is judged only by
				// its own fields.
				String _AppID="",_Type="",strAppNam;
				// With a null arrData after a failed load, or an empty list, nothing is shown.
				if(arrData!=null && arrData.getLength()>0)
				for(int i=0;i<arrData.getLength();i++)
				{
					 
					// Child nodes include whitespace text nodes; getValueOfNode passes over them
					// because their names never match.
					NodeList properties= arrData.item(i).getChildNodes();
					 
					_AppID=getValueOfNode("AppID",properties);
					_Type=getValueOfNode("Type",properties);
					
					//Sự kiện quảng cáo 1
					if(_AppID.contains(AppID))
					{
						// An item short of an AppName field, or of its six parts, is skipped.
						try {
						// AppName is a comma list read as name, three alternative messages,
						// package name and icon file. For example,
						// "Foo,Hi,Hello,Hey,com.foo,foo.png" gives six parts in that order.
						strAppNam=getValueOfNode("AppName", properties);
						// AppPath is URL-decoded before it is used as a view URI, so "%3A" becomes
						// ":" and "+" becomes a space. The one-argument decode uses the platform
						// default charset.
						final String _AppPath1=URLDecoder.decode(getValueOfNode("AppPath",properties));
						// split drops trailing empty strings, so "a,b,c,d,e," yields five parts,
						// not six, and counts as short.
						String[] separated = strAppNam.split(",");
						
						String _AppName1=separated[0]; 
						String NoiDung11=separated[1];
						String NoiDung12=separated[2]; 
						String NoiDung13=separated[3]; 
						String packagename1=separated[4]; 
						String icon1=separated[5]; 
						
						
						//Sự kiện quảng cáo 2						
						strAppNam=getValueOfNode("AppName2", properties);
						// Ads 2 to 5 repeat the same parse with AppName2 to AppName5 and AppPath2
						// to AppPath5. All five are split before Type is tested, so each one must
						// be complete even when the Type never shows it.
						final String _AppPath2=URLDecoder.decode(getValueOfNode("AppPath2",properties));
						separated = strAppNam.split(",");
						
						String _AppName2=separated[0]; 
						String NoiDung21=separated[1];
						String NoiDung22=separated[2]; 
						String NoiDung23=separated[3]; 
						String packagename2=separated[4]; 
						String icon2=separated[5]; 
						
						
						//Sự kiện quảng cáo 3						
						strAppNam=getValueOfNode("AppName3", properties);
						final String _AppPath3=URLDecoder.decode(getValueOfNode("AppPath3",properties));
						separated = strAppNam.split(",");
						
						String _AppName3=separated[0]; 
						String NoiDung31=separated[1];
						String NoiDung32=separated[2]; 
						String NoiDung33=separated[3]; 
						String packagename3=separated[4]; 
						String icon3=separated[5]; 
						
						
						//Sự kiện quảng cáo 4						
						strAppNam=getValueOfNode("AppName4", properties);
						final String _AppPath4=URLDecoder.decode(getValueOfNode("AppPath4",properties));
						separated = strAppNam.split(",");
						
						String _AppName4=separated[0]; 
						String NoiDung41=separated[1];
						String NoiDung42=separated[2]; 
						String NoiDung43=separated[3]; 
						String packagename4=separated[4]; 
						String icon4=separated[5]; 
						
						//Sự kiện quảng cáo 5						
						strAppNam=getValueOfNode("AppName5", properties);
						final String _AppPath5=URLDecoder.decode(getValueOfNode("AppPath5",properties));
						separated = strAppNam.split(",");
						
						String _AppName5=separated[0]; 
						String NoiDung51=separated[1];
						String NoiDung52=separated[2]; 
						String NoiDung53=separated[3]; 
						String packagename5=separated[4]; 
						String icon5=separated[5]; 
						        
						if(_Type.contains("0"))
				        {
				        	 
				        }
						//Type = 1: Show Ads Random
				        if(_Type.contains("1"))
				        {
				        	// The Type tests use contains and are not exclusive. A Type of "12"
				        	// runs both this branch and the Type 2 branch, so two dialogs appear.
				        	Log.d("abcd", "abcd:Type 1");
				        	// The second message replaces the first with chance 1/5, then the
				        	// third replaces either with chance 1/4. The first message therefore
				        	// shows 3/5 of the time, the second 3/20 and the third 1/4.
				        	String strNoiDungHienThi = NoiDung11;
				        	if (new Random().nextInt(5)==3) strNoiDungHienThi = NoiDung12;
				        	if (new Random().nextInt(4)==2) strNoiDungHienThi = NoiDung13;
				        	// Ads 2 to 5 draw their messages the same way with fresh Random
				        	// instances, even though at most one of them is shown.
				        	String strNoiDungHienThi2 = NoiDung21;
				        	if (new Random().nextInt(5)==3) strNoiDungHienThi2 = NoiDung22;
				        	if (new Random().nextInt(4)==2) strNoiDungHienThi2 = NoiDung23;
				        	String strNoiDungHienThi3 = NoiDung31;
				        	if (new Random().nextInt(5)==3) strNoiDungHienThi3 = NoiDung32;
				        	if (new Random().nextInt(4)==2) strNoiDungHienThi3 = NoiDung33;
				        	String strNoiDungHienThi4 = NoiDung41;
				        	if (new Random().nextInt(5)==3) strNoiDungHienThi4 = NoiDung42;
				        	if (new Random().nextInt(4)==2) strNoiDungHienThi4 = NoiDung43;
				        	String strNoiDungHienThi5 = NoiDung51;
				        	if (new Random().nextInt(5)==3) strNoiDungHienThi5 = NoiDung52;
				        	if (new Random().nextInt(4)==2) strNoiDungHienThi5 = NoiDung53;
				        	 // A US SIM always gets ad 1, with no install check. Otherwise the
				        	 // first of ads 2 to 5 whose package is missing is shown, and when all
				        	 // four are installed nothing is shown.
				        	 if(isUSA())
			                    {
			                    	//Load Image from URL
								 	dIcon=LoadImageFromWebOperations(icon1);
								 	
									// The icon was fetched synchronously just above, so dIcon
									// holds this ad's icon, or null after a failed download.
									new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName1)
									    .setMessage(strNoiDungHienThi)
									    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
									        @Override
									        public void onClick(final DialogInterface dialog, final int which) {
									        	// ACTION_VIEW on the decoded path can open a web
									        	// page or a market link. A URI no app can handle
									        	// makes startActivity throw
									        	// ActivityNotFoundException.
									        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
												GetContext().startActivity(intent);
									        }
									    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {  
									        // An empty listener still closes the dialog, because
									        // AlertDialog buttons dismiss it after their callback.
									        public void onClick(DialogInterface dialog, int which) {        
									        }  
									    }).show();
			                    	
			                    }			                    
			                    else			                    	
			                        if (!isAppInstalled(ct, packagename2))
			                        {
			                        	//Load Inmage from URL
									 	dIcon=LoadImageFromWebOperations(icon2);
									 	
			                    	    // Reached only with a non-US SIM and when packagename2 is
			                    	    // not installed; otherwise control falls through to ad 3.
			                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName2)
										    .setMessage(strNoiDungHienThi2)
										    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
										        @Override
										        public void onClick(final DialogInterface dialog, final int which) {
										        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath2));
														GetContext().startActivity(intent);
										        }
										    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {  
										        public void onClick(DialogInterface dialog, int which) {        
										        }  
										    }).show();
			                    	
			                        }
			                        else 			                    	
				                        if (!isAppInstalled(ct, packagename3))
				                        {
				                        	//Load Inmage from URL
										 	dIcon=LoadImageFromWebOperations(icon3);
										 	
				                    	    // Checked only after packagename2 was found installed.
				                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName3)
											    .setMessage(strNoiDungHienThi3)
											    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
											        @Override
											        public void onClick(final DialogInterface dialog, final int which) {
											        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath3));
															GetContext().startActivity(intent);
											        }
											    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {  
											        public void onClick(DialogInterface dialog, int which) {        
											        }  
											    }).show();
				                    	
				                        }
				                        
				                        else 			                    	
					                        if (!isAppInstalled(ct, packagename4))
					                        {
					                        	//Load Inmage from URL
											 	dIcon=LoadImageFromWebOperations(icon4);
											 	
					                    	    // Reached when packages 2 and 3 are installed and 4
					                    	    // is not.
					                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName4)
												    .setMessage(strNoiDungHienThi4)
												    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
												        @Override
												        public void onClick(final DialogInterface dialog, final int which) {
												        	    
												        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath4));
																GetContext().startActivity(intent);
												        }
												    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {  
												        public void onClick(DialogInterface dialog, int which) {        
												        }  
												    }).show();
					                    	
					                        }
					                        else
					                        	if (!isAppInstalled(ct, packagename5))
						                        {
						                        	//Load Inmage from URL
												 	dIcon=LoadImageFromWebOperations(icon5);
												 	
						                    	    // Last step of the cascade. In this variant, when
						                    	    // packagename5 is also installed, no ad dialog
						                    	    // appears.
						                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName5)
													    .setMessage(strNoiDungHienThi5)
													    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
													        @Override
													        public void onClick(final DialogInterface dialog, final int which) {
													        	    
													        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath5));
																	GetContext().startActivity(intent);
													        }
													    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {  
													        public void onClick(DialogInterface dialog, int which) {        
													        }  
													    }).show();
						                    	
						                        }
				        	 
				        	
				        }
				        
				        
				        //Type = 2: Show Ads Must To Up Version
				        if(_Type.contains("2"))
				        {
				        	// Shown in addition to any other Type the text contains. The title
				        	// uses the first part of AppName.
				        	Log.d("abcd", "abcd:Type 2");
				        	
							    new AlertDialog.Builder(GetContext())
							    .setTitle(_AppName1+" - Update")
							    .setMessage("You need download new Vesion to Play")
							    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(final DialogInterface dialog, final int which) {
							        	String strMarket="market://details?id="+_AppPath1;
							        	Log.d("abcd", "abcd:strMarket:"+strMarket);
							        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
										GetContext().startActivity(intent);
							        }
							    }).setNegativeButton("No", new DialogInterface.OnClickListener() {  
							        public void onClick(DialogInterface dialog, int which) {        
							        }  
							    }).show();
				        }
				                        
				        //Type = 3: Show Ads Update new Version
				        if(_Type.contains("3"))
				        {			
				        	Log.d("abcd", "abcd:Type 3");
				        	
							    // Same dialog shape as Type 2 but with fixed Vietnamese-language
							    // text, and its button opens AppPath1 directly as a URI.
							    new AlertDialog.Builder(GetContext())
							    .setTitle(_AppName1+" - Cập nhật")
							    .setMessage("Bạn nên cập nhật phiên bản mới để sử dụng?")
							    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(final DialogInterface dialog, final int which) {
							        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
										GetContext().startActivity(intent);
							        }
							    }).setNegativeButton("Lúc khác", new DialogInterface.OnClickListener() {  
							        public void onClick(DialogInterface dialog, int which) {        
							        }  
							    }).show();
				        }			        
			
			        //Type = 4: Show Ads to 3rd
				        if(_Type.contains("4"))
				        {				        			
							// Type 4 opens AppPath1 at once, with no dialog, every time the list
							// is loaded and the item matches.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
							GetContext().startActivity(intent);
				        }
				        
				        //Type = 5: Show Ads to 3rd
				        if(_Type.contains("5"))
			        {			
			        	// Type 5 behaves the same as Type 4 in this variant: AppPath1 is opened
			        	// directly.
			        	String strMarket=_AppPath1;
			        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
						GetContext().startActivity(intent);
			        } 
				        
				        
				        //Type = 6: suggest UC Browser
				        if(_Type.contains("6"))
			        {			
							    // Uses ct directly, which is the same object GetContext returns.
							    // The target is a fixed market link that does not depend on the
							    // item's fields.
							    new AlertDialog.Builder(ct)
							    .setTitle("Đề xuất cho bạn!")
							    .setMessage("Tải ứng trình duyệt UC Browser tối ưu cho di động")
							    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
							        @Override
							        public void onClick(final DialogInterface dialog, final int which) {
							        	    
							        	String strMarket="market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540exampleStudio";
							        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
										ct.startActivity(intent);
							        }
							    }).setNegativeButton("No", new DialogInterface.OnClickListener() {  
							        public void onClick(DialogInterface dialog, int which) {        
							        }  
							    }).show();
				        } 
				        
				    	
					  
					} catch (ArrayIndexOutOfBoundsException e) {
						// The catch sits inside the loop, so only the failing item is dropped and
						// later items are still processed.
						e.printStackTrace();
					}
				}
			
		}
	}
	}
		/**
		 * Loader started by ChecNewAppClose. The download and parse are identical to the other
		 * loader, but most negative buttons here cast ct to Activity and finish it, and the
		 * cascade always ends on ad 5.
		 */
		class loadSpecialGameOnlineClose extends AsyncTask<Void, Void, Void> {
			/**
			 * Each task instance has its own arrData, set in doInBackground and left null when
			 * nothing was loaded.
			 */
			NodeList arrData;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				
				// Same roughly five-millisecond delay as the other loader, inside
				// synchronized(this) so that wait(1) owns the monitor.
				synchronized(this){
					for (int counter = 0; counter <= 4; counter++) {
						try {
							this.wait(1);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			try {
					// Fetches the same file as loadSpecialGameOnline, so both loaders act on the
					// same items.
					Document objXML=getDataXML(ServerFolderAdv,fileSpecialGameURL);
							
				if(objXML!=null)
				{
					
			        arrData =objXML.getElementsByTagName("Item");
				}
	    		
				} catch (DOMException e) {

					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void args) {
				
				
			
					String _AppID="",_Type="",strAppNam;
					// With no items, no dialog appears. Only a negative button finishes the
					// Activity, so a failed download leaves it running.
					if(arrData!=null && arrData.getLength()>0)
					for(int i=0;i<arrData.getLength();i++)
					{
						 
						NodeList properties= arrData.item(i).getChildNodes();
						 
						_AppID=getValueOfNode("AppID",properties);
						_Type=getValueOfNode("Type",properties);
						
						//Sự kiện quảng cáo 1
						if(_AppID.contains(AppID))
						{
							// An item short of an AppName field, or of its six parts, is skipped.
							try {
							// Parsed exactly as in the other loader; all five AppName fields are
							// split before Type is examined.
							strAppNam=getValueOfNode("AppName", properties);
							// A literal "+" in any AppPath becomes a space after this decode.
							final String _AppPath1=URLDecoder.decode(getValueOfNode("AppPath",properties));
							String[] separated = strAppNam.split(",");
							
							String _AppName1=separated[0]; 
							String NoiDung11=separated[1];
							String NoiDung12=separated[2]; 
							String NoiDung13=separated[3]; 
							String packagename1=separated[4]; 
							String icon1=separated[5]; 
							
							
							//Sự kiện quảng cáo 2						
							strAppNam=getValueOfNode("AppName2", properties);
							final String _AppPath2=URLDecoder.decode(getValueOfNode("AppPath2",properties));
							separated = strAppNam.split(",");
							
							String _AppName2=separated[0]; 
							String NoiDung21=separated[1];
							String NoiDung22=separated[2]; 
							String NoiDung23=separated[3]; 
							String packagename2=separated[4]; 
							String icon2=separated[5]; 
							
							
							//Sự kiện quảng cáo 3						
							strAppNam=getValueOfNode("AppName3", properties);
							final String _AppPath3=URLDecoder.decode(getValueOfNode("AppPath3",properties));
							separated = strAppNam.split(",");
							
							String _AppName3=separated[0]; 
							String NoiDung31=separated[1];
							String NoiDung32=separated[2]; 
							String NoiDung33=separated[3]; 
							String packagename3=separated[4]; 
							String icon3=separated[5]; 
							
							
							//Sự kiện quảng cáo 4						
							strAppNam=getValueOfNode("AppName4", properties);
							final String _AppPath4=URLDecoder.decode(getValueOfNode("AppPath4",properties));
							separated = strAppNam.split(",");
							
							String _AppName4=separated[0]; 
							String NoiDung41=separated[1];
							String NoiDung42=separated[2]; 
							String NoiDung43=separated[3]; 
							String packagename4=separated[4]; 
							String icon4=separated[5]; 
							
							//Sự kiện quảng cáo 5						
							strAppNam=getValueOfNode("AppName5", properties);
							final String _AppPath5=URLDecoder.decode(getValueOfNode("AppPath5",properties));
							separated = strAppNam.split(",");
							
							String _AppName5=separated[0]; 
							String NoiDung51=separated[1];
							String NoiDung52=separated[2]; 
							String NoiDung53=separated[3]; 
							String packagename5=separated[4]; 
							String icon5=separated[5]; 
							        
							if(_Type.contains("0"))
					        {
					        	 
					        }
							//Type = 1: Show Ads Random
					        if(_Type.contains("1"))
					        {
					        	// Same non-exclusive tests: a Type of "13" shows the ad dialog and
					        	// the update dialog together.
					        	Log.d("abcd", "abcd:Type 1");
					        	// Same odds as the other loader: first message 3/5, second 3/20,
					        	// third 1/4.
					        	String strNoiDungHienThi = NoiDung11;
					        	if (new Random().nextInt(5)==3) strNoiDungHienThi = NoiDung12;
					        	if (new Random().nextInt(4)==2) strNoiDungHienThi = NoiDung13;
					        	String strNoiDungHienThi2 = NoiDung21;
					        	if (new Random().nextInt(5)==3) strNoiDungHienThi2 = NoiDung22;
					        	if (new Random().nextInt(4)==2) strNoiDungHienThi2 = NoiDung23;
					        	String strNoiDungHienThi3 = NoiDung31;
					        	if (new Random().nextInt(5)==3) strNoiDungHienThi3 = NoiDung32;
					        	if (new Random().nextInt(4)==2) strNoiDungHienThi3 = NoiDung33;
					        	String strNoiDungHienThi4 = NoiDung41;
					        	if (new Random().nextInt(5)==3) strNoiDungHienThi4 = NoiDung42;
					        	if (new Random().nextInt(4)==2) strNoiDungHienThi4 = NoiDung43;
					        	String strNoiDungHienThi5 = NoiDung51;
					        	if (new Random().nextInt(5)==3) strNoiDungHienThi5 = NoiDung52;
					        	if (new Random().nextInt(4)==2) strNoiDungHienThi5 = NoiDung53;
					        	 // Unlike the other loader, the cascade's last else has no install
					        	 // check. A non-US user with packages 2 to 4 installed always sees
					        	 // ad 5.
					        	 if(isUSA())
				                    {
				                    	//Load Image from URL
									 	dIcon=LoadImageFromWebOperations(icon1);
									 	
										new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName1)
										    .setMessage(strNoiDungHienThi)
										    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
										        @Override
										        public void onClick(final DialogInterface dialog, final int which) {
										        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
													GetContext().startActivity(intent);
										        }
										    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
										        // Exit casts ct to Activity and finishes it. If ct
										        // holds a non-Activity context, the cast throws
										        // ClassCastException here.
										        public void onClick(DialogInterface dialog, int which) {      
										        	 
										        	 ((Activity) ct).finish();
										        }  
										    }).show();
				                    	
				                    }			                    
				                    else			                    	
				                        if (!isAppInstalled(ct, packagename2))
				                        {
				                        	//Load Inmage from URL
										 	dIcon=LoadImageFromWebOperations(icon2);
										 	
				                    	    // Non-US SIM with packagename2 missing; the dialog
				                    	    // offers View more or Exit.
				                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName2)
											    .setMessage(strNoiDungHienThi2)
											    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
											        @Override
											        public void onClick(final DialogInterface dialog, final int which) {
											        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath2));
															GetContext().startActivity(intent);
											        }
											    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
											        public void onClick(DialogInterface dialog, int which) {        
											        	((Activity) ct).finish();
											        }  
											    }).show();
				                    	
				                        }
				                        else 			                    	
					                        if (!isAppInstalled(ct, packagename3))
					                        {
					                        	//Load Inmage from URL
											 	dIcon=LoadImageFromWebOperations(icon3);
											 	
					                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName3)
												    .setMessage(strNoiDungHienThi3)
												    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
												        @Override
												        public void onClick(final DialogInterface dialog, final int which) {
												        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath3));
																GetContext().startActivity(intent);
												        }
												    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
												        public void onClick(DialogInterface dialog, int which) {        
												        	((Activity) ct).finish();
												        }  
												    }).show();
					                    	
					                        }
					                        
					                        else 			                    	
						                        if (!isAppInstalled(ct, packagename4))
						                        {
						                        	//Load Inmage from URL
												 	dIcon=LoadImageFromWebOperations(icon4);
												 	
						                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName4)
													    .setMessage(strNoiDungHienThi4)
													    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
													        @Override
													        public void onClick(final DialogInterface dialog, final int which) {
													        	    
													        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath4));
																	GetContext().startActivity(intent);
													        }
													    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
													        public void onClick(DialogInterface dialog, int which) {        
													        	
													        	((Activity) ct).finish();
													        }  
													    }).show();
						                    	
						                        }
						                        else
						                     {
						                        	//Load Inmage from URL
												 	dIcon=LoadImageFromWebOperations(icon5);
												 	
						                    	    // Shown even when packagename5 is installed, because
						                    	    // this else has no check.
						                    	    new AlertDialog.Builder(GetContext()).setIcon(dIcon).setTitle(_AppName5)
													    .setMessage(strNoiDungHienThi5)
													    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
													        @Override
													        public void onClick(final DialogInterface dialog, final int which) {
													        	    
													        	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath5));
																	GetContext().startActivity(intent);
													        }
													    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
													        public void onClick(DialogInterface dialog, int which) {        
													        	
													        	((Activity) ct).finish();
													        }  
													    }).show();
						                    	
						                        }
					        	 
					        	
					        }
					        
					        
					        //Type = 2: Show Ads Must To Up Version
					        if(_Type.contains("2"))
					        {
					        	Log.d("abcd", "abcd:Type 2");
					        	
								    // Here declining the update with No also finishes the
								    // Activity.
								    new AlertDialog.Builder(GetContext())
								    .setTitle(_AppName1+" - Update")
								    .setMessage("You need download new Vesion to Play")
								    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(final DialogInterface dialog, final int which) {
								        	// As in the other loader, AppPath1 is used as a
								        	// package id inside the market URI.
								        	String strMarket="market://details?id="+_AppPath1;
								        	Log.d("abcd", "abcd:strMarket:"+strMarket);
								        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
											GetContext().startActivity(intent);
								        }
								    }).setNegativeButton("No", new DialogInterface.OnClickListener() {  
								        public void onClick(DialogInterface dialog, int which) {        
								        	
								        	((Activity) ct).finish();
								        }  
								    }).show();
					        }
					                        
					        //Type = 3: Show Ads Update new Version
					        if(_Type.contains("3"))
					        {			
					        	Log.d("abcd", "abcd:Type 3");
					        	
								    // Same as the other loader's Type 3 dialog, except that its
								    // negative button finishes the Activity.
								    new AlertDialog.Builder(GetContext())
								    .setTitle(_AppName1+" - Cập nhật")
								    .setMessage("Bạn nên cập nhật phiên bản mới để sử dụng?")
								    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(final DialogInterface dialog, final int which) {
								        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
											GetContext().startActivity(intent);
								        }
								    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
								        public void onClick(DialogInterface dialog, int which) {        
								        	 
									        	((Activity) ct).finish();
								        }  
								    }).show();
					        }			        
				
				        //Type = 4: Show Ads to 3rd
					        if(_Type.contains("4"))
					        {			        			
								// Still opens AppPath1 with no dialog; nothing on this path
								// finishes the Activity.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
								GetContext().startActivity(intent);
					        }
					        
					        //Type = 5: Show Ads to 3rd
					        if(_Type.contains("5"))
				        {			
				        	// Identical to the Type 4 path just above.
				        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_AppPath1));
							GetContext().startActivity(intent);
				        } 
					        
					        
					        //Type = 6: suggest UC Browser
					        if(_Type.contains("6"))
				        {			
								    // The No button here only dismisses the dialog, unlike the
								    // other negative buttons in this class, so the Activity stays
								    // open.
								    new AlertDialog.Builder(ct)
								    .setTitle("Đề xuất cho bạn!")
								    .setMessage("Tải ứng trình duyệt UC Browser tối ưu cho di động")
								    .setPositiveButton("View more", new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(final DialogInterface dialog, final int which) {
								        	    
								        	String strMarket="market://details?id=com.UCMobile.intl&referrer=utm_source%3Dpartner%2540exampleStudio";
								        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strMarket));
											ct.startActivity(intent);
								        }
								    }).setNegativeButton("No", new DialogInterface.OnClickListener() {  
								        public void onClick(DialogInterface dialog, int which) {        
								        }  
								    }).show();
					        } 
					        
					    	
						  
						} catch (ArrayIndexOutOfBoundsException e) {
							// Only the malformed item is dropped; later items in arrData are still
							// shown.
							e.printStackTrace();
						}
					}
				
			}
	}
}
}
