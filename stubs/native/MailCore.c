/* Stand-in for libMailCore, the native mailcore2 library, which can't be had: nothing here calls into it, so it is empty. */
