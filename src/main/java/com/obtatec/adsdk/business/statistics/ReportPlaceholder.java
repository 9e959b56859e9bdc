/*
 * Declares an empty package-private class with no members.
 */
package com.obtatec.adsdk.business.statistics;

class ReportPlaceholder {
}
