/*
 * Subclass of BaseExtension that adds no members of its own.
 */
package app.extension

import base.BaseExtension

class DefaultExtension : BaseExtension()
