/*
 * Returns IPv4 addresses packed into ints and manages a Wi-Fi multicast lock; the Wi-Fi methods
 * reach the system service through Flushed.bottlesSingleton. beginReceivingMulticast must run
 * before endReceivingMulticast, which releases and clears the lock.
 */
package com.evbero.flushedpremium;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkManager {
	public static int getBroadcastAddress() {
		int result;
		WifiManager wifi = (WifiManager) Flushed.bottlesSingleton.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		if(dhcp == null) {
			result = 0;
		} else {
			// The network bits come from ipAddress & netmask and every host bit is set by
			// ~netmask. For example, 0x0501A8C0 with mask 0x00FFFFFF gives 0xFF01A8C0.
			int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
			int[] octets = new int[4];
			for (int k = 0; k < 4; k++) {
				// Bytes are extracted lowest first, and the reassembly puts octets[0] at the top,
				// so 0xFF01A8C0 becomes 0xC0A801FF.
				octets[k] = broadcast >> k * 8 & 0xff;
			}
			// reverse the byte order
			result = (((octets[0]<<24) | (octets[1]<<16)) | (octets[2]<<8)) | (octets[3]<<0);
		}
		return result;
	}


	private static MulticastLock multicastLock;

	public static void beginReceivingMulticast() {
		WifiManager wifi = (WifiManager) Flushed.bottlesSingleton.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock("com.example.flushed multicast lock");
		multicastLock.acquire();
	}


	public static void endReceivingMulticast() {
		multicastLock.release();
		multicastLock = null;
	}

	public static int getIPAddress(){
		try {
			final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while(en.hasMoreElements()){
				final NetworkInterface intf = en.nextElement();
				final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while(enumIpAddr.hasMoreElements()){
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						final byte[] addr = inetAddress.getAddress();
						if(addr.length == 4) {
							int ip = 0;
							ip |= (addr[0] & 0xFF) << 24;
							ip |= (addr[1] & 0xFF) << 16;
							ip |= (addr[2] & 0xFF) << 8;
							ip |= (addr[3] & 0xFF) << 0;
							return ip;
						}
					}
				}
			}
		} catch (SocketException e) {
			Log.e("bottles_android_gate", e.toString());
		}
		return 0;
	}
}
