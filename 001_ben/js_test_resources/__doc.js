/**
 * Sample module read by JsDoccer when it is started with no argument.
 * @author Jane Doe
 */
define(['lib/util'], function (util) {

	/**
	 * Adds two numbers.
	 * @param {Number} a the first number
	 * @param {Number} b the second number
	 * @returns {Number} the sum
	 */
	function add(a, b) {
		return a + b;
	}

	/**
	 * Greets somebody by name.
	 * @param {String} name who to greet
	 * @returns {String} the greeting
	 */
	function greet(name) {
		return "Hello, " + name;
	}

	return { add: add, greet: greet };
});
