/*
 * Mutable record whose defaults give a blank contact: id 0, no phones, letter "#".
 */
package cn.ixsario.haige.model

data class ContactModel(var id: Int = 0, var name: String = "", var phones: MutableList<String> = mutableListOf(), var letter: String = "#")
