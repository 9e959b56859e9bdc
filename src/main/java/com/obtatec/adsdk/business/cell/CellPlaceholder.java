/*
 * Declares an empty package-private class with no members.
 */
package com.obtatec.adsdk.business.cell;

class CellPlaceholder{
}
