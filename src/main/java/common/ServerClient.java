/*
 * Talks to a web server over HTTP POST: each query builds a page URL from baseUrl, posts a short
 * form-encoded parameter string through postRequest and returns the first response line. A failed
 * request makes postRequest return null, which the query methods turn into an empty string. The
 * class also reads a timestamp line from a local file and formats the current date.
 */
package common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ServerClient
{
   /**
    * Set when the class loads: the server.url system property replaces the default address. The
    * field is public and non-final, and it is read on each call.
    */
   public static String baseUrl  = System.getProperty("server.url", "http://www.voltaris.example/EDAUser");
   public static String testPage = "myTest.php";
   public static String loginPage = "login-home.php";
   public static String registerPage = "register.php";
   private static String advPage = "adv.php";
   private static String statisticPage = "statistic.php";
   private static String versionPage = "Version.php";

   /**
    * Returns the text after the first line starting with "TimeStamp:", or "" when the file is
    * missing or has no such line. Splitting on \n alone leaves a trailing \r in the result for
    * files with CRLF line ends.
    */
   public static String  readTimeStamp(String file)
   {
      File f = new File(file);
      if (f.exists())
      {
          String  content = FileUtil.readText(file);
          String[] lines  = content.split("\n");
          for (int  i = 0; i < lines.length; i++)
          {
              String line = lines[i];
              if (line.startsWith("TimeStamp:"))
                 return line.substring("TimeStamp:".length());

          }
      }
      return "";
   }

   public static String getVersion()
   {
      try
      {
          String url = baseUrl + "/" + versionPage;
          // On failure result is null, so size() throws and the catch below returns "".
          ArrayList result = postRequest(url,"s1-version=178");

          // An empty response also gives "".
          if(result.size()<=0) return "";

          String line = (String)result.get(0);

          return line;
      }
      catch(Exception e)
      {
          System.out.println("Error");
      }

      return "";
   }

   /**
    * Same pattern as getVersion against the adv page; getAdvUrlPath and getAdvSupplierUrlPath
    * differ only in the flag posted.
    */
   public static String getAdvTime()
   {
      try
      {
          String url = baseUrl + "/" + advPage;
          ArrayList result = postRequest(url,"AdvTime=1");

          if(result.size()<=0) return "";

          String line = (String)result.get(0);

          return line;
      }
      catch(Exception e)
      {
          System.out.println("Error");
      }

      return "";
   }

   public static String getAdvUrlPath()
   {
      try
      {
          String url = baseUrl + "/" + advPage;
          ArrayList result = postRequest(url,"AdvURLPath=1");

          if(result.size()<=0) return "";

          String line = (String)result.get(0);

          return line;
      }
      catch(Exception e)
      {
          System.out.println("Error");
      }

      return "";
   }

   public static String getAdvSupplierUrlPath()
   {
      try
      {
          String url = baseUrl + "/" + advPage;
          ArrayList result = postRequest(url,"AdvSupplierURLPath=1");

          if(result.size()<=0) return "";

          String line = (String)result.get(0);

          return line;
      }
      catch(Exception e)
      {
          System.out.println("Error");
      }

      return "";
   }

   /**
    * Maps SCH, PCB and SIM, ignoring case, to s1 values 1, 2 and 3, with the default locale's
    * country code as s2; PCB under a US locale posts s1=2&s2=US. Any other type sends no request
    * and returns "".
    */
   public static String queryStatistic(String type)
   {
      String url = baseUrl + "/" + statisticPage;
      String s1 = "";

      Locale locale = Locale.getDefault();
      // getCountry returns an empty string for a locale with no country, which leaves s2 without a
      // value.
      String country = locale.getCountry();

      if(type.equalsIgnoreCase("SCH"))
         s1 = "s1=1&s2=" + country;
      else if(type.equalsIgnoreCase("PCB"))
         s1 = "s1=2&s2=" + country;
      else if(type.equalsIgnoreCase("SIM"))
         s1 = "s1=3&s2=" + country;

      ArrayList result = new ArrayList();

      if(s1.length()>0)
        result = postRequest(url,s1);

      // postRequest returns null when the request fails
      if(result != null && result.size()>0)
        return (String)result.get(0);
      else
        return "";
   }


   /**
    * Sends post_params as a form-encoded body and collects the whole response, one list entry per
    * line with line ends removed. Any exception prints its stack trace and returns null, including
    * an HTTP error status, where getInputStream throws. The connection is disconnected in every
    * case.
    */
   public static ArrayList postRequest(String url, String post_params)
   {

      HttpURLConnection conn=null;
      try
      {
         URL myurl = new URL(url);
         conn = (HttpURLConnection) myurl.openConnection();
         conn.setRequestMethod("POST");

         String request = post_params;
         conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         // writeBytes sends only the low byte of each char, so this byte count matches the body
         // for ASCII parameters.
         String contentLength = Integer.toString(request.getBytes().length);
         conn.setRequestProperty("Content-Length", contentLength);
         conn.setRequestProperty("Content-Language", "en-US");
         conn.setUseCaches(false);
         conn.setDoInput(true);
         conn.setDoOutput(true);

         DataOutputStream wr = new DataOutputStream (conn.getOutputStream ());
         // The body must be written and its stream closed before getInputStream, which sends the
         // request and waits for the reply.
         wr.writeBytes(request);
         wr.flush();
         wr.close ();

         InputStream in = conn.getInputStream();

         // The response is decoded with the platform default charset.
         BufferedReader br = new BufferedReader(new InputStreamReader(in ) );
         String line = null;
         ArrayList result = new ArrayList();

         while ( ( line = br.readLine() ) != null )
         {
            result.add(line);
         }
         br.close();

         return result;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return null;
      }
      finally
      {
         if ( conn != null )
         {
            conn.disconnect();
         }
      }
   }

   /**
    * Formats the current date as four-digit year, two-digit month and two-digit day joined by
    * hyphens, in the default time zone.
    */
   public static String getToday()
   {
       SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
       Date date = new Date();
       return dateFormat.format(date);
   }



}
