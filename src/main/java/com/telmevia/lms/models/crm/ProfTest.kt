/*
 * Holds questions as nested string lists plus ProfType entries; unlike the other models, it is not
 * Serializable.
 */
package com.telmevia.lms.models.crm

class ProfTest(
    val questions: List<List<String>>,
    val types: List<ProfType>,
)
