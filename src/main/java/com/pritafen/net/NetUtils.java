/*
 * Static helpers for IPv4 conversions, local interface and address lookup, reachability by TCP
 * connect or a system ping process, MAC lookup in the kernel ARP table, file copying, toasts and
 * dialogs, and device state such as ringer mode, storage and build brand. The static methods share
 * no state and need no call order. Several report failure as null, false or an empty string after
 * logging or printing the exception.
 */
package com.pritafen.net;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

public final class NetUtils
{
  public NetworkInfo networkInfo;

  public static int ipToInt(String ip){
      String[] parts = ip.split("\\.");
      int sum = 0;
      for (int i = 0; i < parts.length; i++)
      {
        int power = 3 - i;
        sum = (int)(long)(sum + Integer.parseInt(parts[i]) % 256 * Math.pow(256.0D, power));
      }
      return sum;
    }

  /**
   * Returns the first non-loopback IPv4 address in enumeration order, or null when there is none
   * or listing the interfaces fails.
   */
  public static String getLocalIp(){
    try
    {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements())
      {
        NetworkInterface networkInterface = interfaces.nextElement();
        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress address = addresses.nextElement();
          if ((address instanceof Inet4Address))
          {
            if (!address.isLoopbackAddress())
              return address.getHostAddress();
          }
        }
      }
    }

    catch (SocketException e){ 
        Log.e("Utilities", e.toString());
    }
  return null;
  }
  
  public static String intToIp(int ip){
      return (ip & 0xFF) + "." + ((ip >> 8 & 0xFF) + "." + ((ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF)));
  }

  /**
   * A package name with fewer than three segments throws ArrayIndexOutOfBoundsException.
   */
  public static String getPackagePrefix(Context context){
    String[] parts = context.getPackageName().split("\\.");
    return parts[0] + "." + parts[1] + "." + parts[2];
  }
  
  public static void showToast(Context context, String text){
      Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

  public static void showDialog(Context context, String title, String message){
      AlertDialog alert = new AlertDialog.Builder(context).create();
      alert.setTitle(title);
      alert.setMessage(message);
      alert.show();
  }
  
  /**
   * True only when a TCP connect completes within timeout ms. A bad port or a negative timeout
   * raises IllegalArgumentException, which is printed, and any IOException, including an
   * unresolved host, gives false.
   */
  public static boolean isReachable(String host, int port, int timeout) {
      boolean reachable = false;
      
      Socket sock = new Socket();
      try {
        SocketAddress socketAddress = new InetSocketAddress(host, port);
        sock.connect(socketAddress, timeout);
        sock.close();
        reachable = true;
      }
      catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IOException e) {
          
      }
      
      return reachable;
    }

  /**
   * True only if every chunk and both closes succeed; on any exception dst may be left partly
   * written.
   */
  public static boolean copyFile(String src, String dst){
    boolean done = false;
    try (InputStream input = new BufferedInputStream(new FileInputStream(src));
        OutputStream output = new FileOutputStream(dst)) {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            if (read <= 0) {
              break;
            }
          output.write(buffer, 0, read);
        }
        output.flush();
        output.close();
        input.close();
        done = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return done;
  }
  
    /** True when the device answers one echo request within timeout ms. */
    public static boolean ping(InetAddress device, int timeout) {
        Process process = null;
        try {
          // -W takes seconds, so 1500 ms becomes "1.5"; -c 1 sends one request and -n skips name
          // lookup.
          String[] cmd = { "ping", "-n", "-c", "1", "-W", String.valueOf(timeout / 1000.0), device.getHostAddress() };
          process = Runtime.getRuntime().exec(cmd);
          return process.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
          if (process != null)
            process.destroy();
        }
        return false;
    }

  public static String getCurrentTime(){
    return Calendar.getInstance().getTime().toLocaleString();
  }

  /**
   * Rows of /proc/net/arp split on runs of spaces into IP, hardware type, flags and MAC. The scan
   * stops at the first row for ip, and the header row never matches.
   */
  public static String getMacAddress(String ip){
      String macAddress = null;
      if (ip != null) {
          try {
              BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
              while (true) {
                String str = reader.readLine();
                if (str == null)
                  break;
                String[] strings = str.split(" +");
                if ((strings == null) || (strings.length < 4) || (!ip.equals(strings[0])))
                  continue;
                String mac = strings[3];
                // A matched row still yields null unless the MAC has six colon-separated pairs, is
                // not all zeros and its flags are not 0x0.
                if ((mac.matches("..:..:..:..:..:..")) && (!mac.equals("00:00:00:00:00:00")) && (!strings[2].equals("0x0"))){
                  macAddress = mac.toUpperCase();
                }
                break;
              }
              reader.close();
          } catch (Exception err){
              err.printStackTrace();
          }
      }
    return macAddress;
  }
  
  /**
   * Vibrate counts as silent; normal and any unlisted mode count as not silent.
   */
  public static boolean isSilentMode(Context context){
        boolean bool;
        switch (((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode())
        {
        case AudioManager.RINGER_MODE_NORMAL: /* 2 */
          bool = false;
            break;
        case AudioManager.RINGER_MODE_SILENT: /* 0 */
        case AudioManager.RINGER_MODE_VIBRATE: /* 1 */
          bool = true;
            break;
        default:
          bool = false;
        }
        return bool;
    }

  /**
   * Calendar.MONTH counts from 0, so the month prints one lower, and nothing is zero-padded: 9
   * hours 5 minutes prints as 9:5.
   */
  public static String getTimestamp(){
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
  }
  
  /**
   * Only storage mounted read-write yields a path; read-only or any other state gives an empty
   * string.
   */
  public static String getExternalStoragePath(){
    boolean mExternalStorageAvailable = false;
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state))
      mExternalStorageAvailable = true;
    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
      mExternalStorageAvailable = false;
    else {
      mExternalStorageAvailable = false;
    }
    return mExternalStorageAvailable?Environment.getExternalStorageDirectory().toString():"";
  }
  
  public static boolean isEmulator(){
      return "generic".equals(Build.BRAND);
  }

  /**
   * Returns the first interface with any non-loopback address, IPv6 included, unlike getLocalIp.
   * Once an interface's addresses run out, the labelled continue moves on to the next interface.
   */
  public static NetworkInterface getActiveNetworkInterface(){
      try {
          Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
          outer:
          while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            boolean bool;
            do
            {
                if (!addresses.hasMoreElements())
                  continue outer;
                bool = addresses.nextElement().isLoopbackAddress();
            }
            while (bool);
            return networkInterface;
          }
      }
      catch (SocketException e){
          Log.e("xxx", e.toString());
      }
      return null;
  }
}
