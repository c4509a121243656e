// Stand-in for IToastStyle of the Toaster library, which is not served: only the type is used.
package com.hjq.toast.config;

/**
 * Empty here; the Toaster interface declares createView plus defaults for gravity and offsets.
 */
public interface IToastStyle {
}
