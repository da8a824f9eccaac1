// Stand-in for the Ad@m SDK.
package net.daum.adam.publisher.impl;

public enum AdError {
	NO_AD
}
